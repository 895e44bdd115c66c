/*
 * Hands callers the DBManager implementation behind the DBOperatorInterface type, given a Context.
 */
package com.obrebex.app.live.db;

import android.content.Context;

/**
 *
 * 工厂类
 */

public class DBFactory
{
    /**
     * 创建db操作工具对象
     */
    public static DBOperatorInterface NewDbOperator(Context ctx)
    {
        return new DBManager(ctx);
    }
}
