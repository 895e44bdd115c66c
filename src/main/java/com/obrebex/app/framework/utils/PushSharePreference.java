/*
 * Reads and writes typed values in a private SharedPreferences file named by FileName, reopening
 * the file through the stored Context on every call. Every write uses commit(), which stores the
 * change synchronously on the calling thread, so a read that follows sees the new value. Missing
 * keys fall back to per-type defaults: -1 for int, null for String, and false or a caller-given
 * value for boolean.
 */
package com.obrebex.app.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 类描述：推送相关配置的SharedPreferences读写</br>
 */
public class PushSharePreference
{


    /**
     * Protected and not final, so a subclass can point every method at another preferences file;
     * values written under one name cannot be read under another.
     */
    protected String FileName = "liveconfig";

    private Context ctx;

    /**
     * Every method resolves the preferences file through this Context.
     */
    public PushSharePreference(Context ctx)
    {
        this.ctx = ctx;
    }

    /**
     * 存储Int类型值
     * 
     * @param key
     * @param value
     */
    public void saveIntValueToSharePreferences(String key, int value)
    {
        SharedPreferences sharePre = ctx.getSharedPreferences(FileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePre.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 存储字符串
     * 
     * @param key
     * @param value
     */
    public void saveStringValueToSharePreference(String key, String value)
    {
        SharedPreferences sharePre = ctx.getSharedPreferences(FileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePre.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 存储布尔值
     * 
     * @param key
     * @param value
     */
    public void saveBooleanValueToSharePreference(String key, boolean value)
    {
        SharedPreferences sharePre = ctx.getSharedPreferences(FileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePre.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 通过key删除对应值
     * 
     * @param key
     */
    private void removeSharePreferences(String key)
    {
        SharedPreferences sharePre = ctx.getSharedPreferences(FileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePre.edit();
        editor.remove(key);
        editor.commit();
    }

    public boolean contains(String key)
    {
        SharedPreferences sharePre = ctx.getSharedPreferences(FileName, Context.MODE_PRIVATE);
        return sharePre.contains(key);
    }

    public Map<String, Object> getAllMap()
    {
        Map<String, Object> map;
        SharedPreferences sharePre = ctx.getSharedPreferences(FileName, Context.MODE_PRIVATE);
        
        // getAll keeps each value in its stored type; the unchecked cast only changes the generic
        // view.
        map = (Map<String, Object>) sharePre.getAll();
        return map;
    }

    /**
     * 获取Integer类型值
     * 
     * @param key
     * @return
     */
    public Integer getIntValueByKey(String key)
    {
        // A missing key reads as -1, so a stored -1 cannot be told apart from an absent key
        // without contains.
        return ctx.getSharedPreferences(FileName, Context.MODE_PRIVATE).getInt(key, -1);
    }

    /**
     * 获取String类型值
     * 
     * @param key
     * @return
     */
    public String getStringValueByKey(String key)
    {
        // Returns null when the key is absent.
        return ctx.getSharedPreferences(FileName, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * 获取boolean类型值，如果不存在返回默认值
     * 
     * @param key
     * @param defalutValue
     * @return
     */
    public Boolean getBooleanValueByKey(String key, boolean defalutValue)
    {
        SharedPreferences sharePre = ctx.getSharedPreferences(FileName, Context.MODE_PRIVATE);
        return sharePre.getBoolean(key, defalutValue);
    }

    /**
     * 根据key返回Int值并移除对应值
     * 
     * @param key
     * @return
     */
    public Integer getIntValueAndRemoveByKey(String key)
    {
        // The read and the remove are two separate steps, the remove with its own commit; a
        // missing key yields -1 and removing it changes nothing.
        Integer value = getIntValueByKey(key);
        removeSharePreferences(key);
        return value;
    }

    /**
     * 获取boolean类型值，如果不存在则返回false
     * 
     * @param key
     * @return
     */
    public Boolean getBooleanValueByKey(String key)
    {
        SharedPreferences sharePre = ctx.getSharedPreferences(FileName, Context.MODE_PRIVATE);
        return sharePre.getBoolean(key, false);
    }


}
