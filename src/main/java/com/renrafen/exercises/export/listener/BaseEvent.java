/*
 * Generic result wrapper handed to BaseEventListener.finish. It carries a status code, a message,
 * an optional payload of type T, a type tag and optional paging counts. The constructors chain
 * down to the three-argument form, so new BaseEvent(1) gives status 1, message "" and a null
 * object.
 */
package com.renrafen.exercises.export.listener;

public class BaseEvent<T> {
    private int status;
    private String message;
    private T object;
    /**
     * Starts as TYPE_MESSAGE, and no constructor changes it, so it stays TYPE_MESSAGE unless
     * setType is called, even when an object is passed in.
     */
    private int type = TYPE_MESSAGE;
    /**
     * The paging fields are boxed and null until set, so null means not set and is distinct from
     * 0.
     */
    private Integer pageNum;
    private Integer pageSize;
    private Integer totalRecords;
    private Integer totalPage;
    public static final int TYPE_OBJ = 1;
    public static final int TYPE_LIST = 2;
    public static final int TYPE_MESSAGE = 3;

    /**
     * Leaves status at 0 and both message and object null.
     */
    public BaseEvent() {
    }

    public BaseEvent(int status) {
        this(status, "");
    }

    public BaseEvent(int status, String message) {
        this(status, message, null);
    }

    public BaseEvent(int status, String message, T object) {
        this.status = status;
        this.message = message;
        this.object = object;
    }

    public String getMessage() {
        return message;
    }

    public T getObject() {
        return object;
    }

    public Integer getPageNum() {
        return pageNum;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public int getStatus() {
        return status;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public Integer getTotalRecords() {
        return totalRecords;
    }

    public int getType() {
        return type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setObject(T object) {
        this.object = object;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalRecords(Integer totalRecords) {
        this.totalRecords = totalRecords;
    }

    public void setType(int type) {
        this.type = type;
    }


    @Override
    public String toString() {
        // Prints only status and object, e.g. status=1;object=null when there is no payload;
        // message, type and paging are left out.
        String o = object == null ? "null" : object.toString();
        return "status=" + status + ";object=" + o;
    }




}
