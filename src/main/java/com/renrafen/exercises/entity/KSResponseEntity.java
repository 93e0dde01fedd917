/*
 * Wraps one response: an error number and message, paging fields, and a typed payload. The paging
 * fields are page number, page size, sort key, sort order, total pages and total records. The type
 * parameter keeps the payload a KSBaseEntity subclass, so getResponseData returns it without a
 * cast.
 */
package com.renrafen.exercises.entity;

import java.io.Serializable;

public class KSResponseEntity<T extends KSBaseEntity> extends KSBaseEntity implements Serializable {
    /** 错误号 */
    private int errNum;

    /** 错误信息 */
    private String message;

    /** 分页字段列表 */
    private Integer pageNum;
    /**
     * The paging fields are Integer and Strings that start null and stay null unless set, rather
     * than reading 0.
     */
    private Integer pageSize;
    private String sortBy;
    private String sortOrder;
    private Integer totalPage;
    private Integer totalRecords;

    /** 业务数据体 */
    private T responseData;

    /** 序列化id */
    private static final long serialVersionUID = -8913758935747881837L;

    /**
     * The field is a primitive int that defaults to 0, so an entity whose error number was never
     * set reads 0.
     */
    public int getErrNum() {
        return errNum;
    }

    public String getMessage() {
        return message;
    }

    public Integer getPageNum() {
        return pageNum;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public T getResponseData() {
        return responseData;
    }

    public String getSortBy() {
        return sortBy;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public Integer getTotalRecords() {
        return totalRecords;
    }

    public void setErrNum(int errNum) {
        this.errNum = errNum;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setResponseData(T responseData) {
        this.responseData = responseData;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalRecords(Integer totalRecords) {
        this.totalRecords = totalRecords;
    }
}
