/*
 * Wraps the circle-member endpoints. Two lists use keyset paging: circle members and members being
 * invited. The caller passes the id of the last row already seen as checkId, or -1 for the first
 * page. After a page arrives, a second request to the matching ids endpoint starts from the new
 * last row and sets isNoMore. The remaining methods each send one request and return a MessageBag
 * built by the inherited bagMap, with a list added where the reply has one.
 */
package com.syvatix.aphone.baseapp.dao.circle;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.circle.CircleMemberInfo;
import com.syvatix.aphone.baseapp.model.circle.CircleMemberRelationsInfo;
import com.syvatix.aphone.baseapp.model.circle.InvitingMemberInfo;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CircleMember extends BaseAPI {

    /**
     * First page of the circle's members: -1 as checkId means no checkId parameter is sent.
     */
    public MessageBag getList(long circleId, int pageSize) {
        return this.getList(circleId, -1, pageSize);
    }

    /**
     * Builds params outside the try. Only the member request and its follow-up run under the
     * catch.
     */
    public MessageBag getList(long circleId, long checkId, int pageSize) {
        MessageBag msgBag = new MessageBag();

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        params.add(new BasicNameValuePair("circleId", Long.toString(circleId)));
        if (checkId != -1) {
            params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
        }
        params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

        try {
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/circle/member/list", params));

            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                msgBag.list = (new CircleMemberInfo()).valueOfParam(jsonBag.dataJson.getJSONArray("data"));
                // The follow-up looks past the last row of this page. Example: a page ending with
                // member id 57 triggers an ids query with checkId 57; if that query returns an
                // empty "data" array, isNoMore becomes true.
                if (msgBag.list.size() > 0) {
                    this.getCheckIds(circleId, ((CircleMemberInfo) msgBag.list.get(msgBag.list.size() - 1)).id, pageSize, msgBag);
                }
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        } finally {

        }
        return msgBag;
    }

    /**
     * Public, but it reads and never replaces msgBag.list, so the list must already be set. It
     * does nothing when the list is empty. On success it only sets isNoMore; on failure it turns
     * the whole bag failed, even though the member list was already filled.
     */
    public void getCheckIds(long circleId, long checkId, int pageSize, MessageBag msgBag) {
        if (msgBag.list.size() != 0) {
            try {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

                params.add(new BasicNameValuePair("circleId", Long.toString(circleId)));
                if (checkId != -1) {
                    params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
                }

                params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

                JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/circle/member/ids", params));

                if (!jsonBag.isOk) {
                    msgBag.isOk = false;
                    // Copies only the message from the failed ids reply, not its status.
                    msgBag.message = jsonBag.message;
                }
                else {
                    // isNoMore is true exactly when the ids array is empty; one or more ids means
                    // another page exists.
                    msgBag.isNoMore = (jsonBag.dataJson.getJSONArray("data").length() >= 1) ? false : true;
                }
            } catch (Exception ex) {
                Log.write(ex);
                msgBag.isOk = false;
                msgBag.message = "获取数据失败";
            } finally {

            }
        }
    }

    /**
     * Adds members by mobiles and names, both passed as single strings. On success list holds the
     * resulting CircleMemberInfo rows from "data".
     */
    public MessageBag add(long circleId, String mobiles, String names) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("circleId", Long.toString(circleId)));
            params.add(new BasicNameValuePair("mobiles", mobiles));
            params.add(new BasicNameValuePair("names", names));

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/circle/member/add", params));

            bagMap(msgBag, jsonBag);
            if (msgBag.isOk) {
                msgBag.list = (new CircleMemberInfo()).valueOfParam(jsonBag.dataJson.getJSONArray("data"));
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "添加成员失败";
        } finally {

        }
        return msgBag;
    }

    /**
     * Sets which circles the target user belongs to, in one request; only the bagMap outcome is
     * returned.
     */
    public MessageBag editRelationForTargetUserWithCircle(long targetUserId, String circleIds) {
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("circleIds", circleIds));
            params.add(new BasicNameValuePair("targetUserId", Long.toString(targetUserId)));

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/circle/member/change/relation", params));
            bagMap(msgBag, jsonBag);
        } catch (Exception ex) {

            Log.write(ex);
            msgBag.message = "设置失败！";
        } finally {

        }

        return msgBag;
    }

    /**
     * memberUserIds is sent as one string, so several members can be removed from the circle in
     * one call.
     */
    public MessageBag delete(long circleId, String memberUserIds) {
        MessageBag msgBag = new MessageBag();

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("circleId", Long.toString(circleId)));
        params.add(new BasicNameValuePair("memberUserIds", memberUserIds));

        try {
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/circle/member/remove", params));
            bagMap(msgBag, jsonBag);
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.message = "移出成员失败";
        } finally {

        }

        return msgBag;
    }

    /**
     * On success list holds CircleMemberRelationsInfo rows, built from the "data" array, for the
     * given peopleId.
     */
    public MessageBag relations(long peopleId) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("peopleId", Long.toString(peopleId)));

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/circle/member/relations", params));
            bagMap(msgBag, jsonBag);
            if (msgBag.isOk) {
                msgBag.list = (new CircleMemberRelationsInfo()).valueOfParam(jsonBag.dataJson.getJSONArray("data"));
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        } finally {

        }

        return msgBag;
    }

    /**
     * First page of pending invites; unlike the member list, no circle id is involved.
     */
    public MessageBag getInviteList(int pageSize) {
        return this.getInviteList(-1, pageSize);
    }

    public MessageBag getInviteList(long checkId, int pageSize) {
        MessageBag msgBag = new MessageBag();

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (checkId != -1) {
            params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
        }

        params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
        try {
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/circle/member/invite/list", params));

            bagMap(msgBag, jsonBag);
            if (msgBag.isOk) {
                msgBag.list = (new InvitingMemberInfo()).valueOfParam(jsonBag.dataJson.getJSONArray("data"));
                if (msgBag.list.size() > 0) {
                    // Same look-ahead as the member list: the last InvitingMemberInfo id becomes
                    // checkId for the invite ids query that sets isNoMore.
                    this.getInviteCheckIds(((InvitingMemberInfo) msgBag.list.get(msgBag.list.size() - 1)).id, pageSize, msgBag);
                }
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取邀请中成员失败！";
        } finally {
        }

        return msgBag;
    }

    /**
     * Like getCheckIds but against the invite ids path and without a circle id. It is skipped for
     * an empty list and overwrites isOk and message on failure.
     */
    public void getInviteCheckIds(long checkId, int pageSize, MessageBag msgBag) {
        if (msgBag.list.size() != 0) {
            try {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                if (checkId != -1) {
                    params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
                }
                params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

                JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/circle/member/invite/ids", params));
                if (!jsonBag.isOk) {
                    msgBag.isOk = false;
                    msgBag.message = jsonBag.message;
                } else {
                    msgBag.isNoMore = (jsonBag.dataJson.getJSONArray("data").length() >= 1) ? false : true;
                }

            } catch (Exception ex) {
                Log.write(ex);
                msgBag.isOk = false;
                msgBag.message = "获取数据失败";
            } finally {
            }
        }

    }

    /**
     * Sends no parameters to the invite clear path; the result is only the bagMap outcome, plus a
     * fixed message if an exception occurs.
     */
    public MessageBag clear() {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/circle/member/invite/clear", params));

            bagMap(msgBag, jsonBag);
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.message = "清空失败";
        } finally {

        }

        return msgBag;
    }
}
