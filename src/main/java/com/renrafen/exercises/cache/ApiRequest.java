/*
 * Pairs an integer request code with a string, and fetch hands that stored string to GsonUtils as
 * the JSON text itself, parsing it into a typed response. Any exception is printed and turned into
 * a null result.
 */
package com.renrafen.exercises.cache;

import com.renrafen.exercises.core.GsonUtils;
import com.renrafen.exercises.entity.KSBaseEntity;
import com.renrafen.exercises.entity.KSResponseEntity;
import com.google.gson.reflect.TypeToken;

public class ApiRequest<V extends KSBaseEntity> {

    private int requestCode;

    private String url;

    public ApiRequest(int requestCode, String url){
        this.requestCode = requestCode;
        this.url = url;
    }

    public KSResponseEntity<V> fetch(final TypeToken<KSResponseEntity<V>> typeToken) {
        try {
            return GsonUtils.fromJsonType(url, typeToken);
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getUrl() {
        return url;
    }

    public int getRequestCode() {
        return requestCode;
    }

}
