/*
 * Pairs an integer status with an optional object, and toString renders both; for example, status
 * 2 with no object prints "status=2;object=null".
 */
package com.renrafen.exercises.framework.status;

import java.util.ArrayList;
import java.util.List;

public class StatusResult<T> {

  
    private int status;

    private T object;

    private List<T> objectlist = new ArrayList<>();



    public StatusResult() {
    }

    /**
     * Every shorter constructor leads to the three-argument one; without an object argument, the
     * object stays null.
     */
    public StatusResult(int status) {
        this(status,"");
    }




    public StatusResult(int status, String msg) {
        this(status,msg,null);
    }


    public StatusResult(int status, String msg, T object) {
        this.status=status;
        this.object = object;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        String objectString = "null";
        if(this.object!= null) {
            objectString = object.toString();
        }
        return "status="+status+";"+"object="+objectString;
    }
}
