/*
 * Copies a parsed response's outcome into a message bag: on failure its message and status are
 * carried over, on success only isOk is set true.
 */
package com.syvatix.aphone.baseapp.dao;

import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;

public class BaseAPI
{
    protected void bagMap(MessageBag msgBag, JsonBag jsonBag)
    {
        if(!jsonBag.isOk)
        {
            msgBag.message = jsonBag.message;
            msgBag.status = jsonBag.status;
        }
        else
        {
            msgBag.isOk = true;
        }
    }
}
