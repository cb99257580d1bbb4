/*
 * Wraps the circle-friend HTTP endpoints. Each public method builds name-value parameters and
 * sends them through HttpUtil.getString to a fixed path. It parses the reply with JsonParser,
 * hands the parsed reply to the inherited bagMap, and returns a MessageBag that may also carry a
 * list or item read from the reply's data. Most methods make one request. The pageSize overload of
 * getList instead calls the private page fetcher repeatedly and merges every page into one bag.
 * Every method catches and logs exceptions, so callers read the outcome from the returned bag
 * rather than from a throw.
 */
package com.syvatix.aphone.baseapp.dao.circle;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.circle.CircleFriendInfo;
import com.syvatix.aphone.baseapp.model.circle.FriendInfo;
import com.syvatix.aphone.baseapp.model.circle.InviteInfo;
import com.syvatix.aphone.baseapp.model.circle.msgEntity.CircleFriendBag;
import com.syvatix.aphone.baseapp.util.JsonParser;
import com.syvatix.aphone.baseapp.util.Security;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CircleFriend extends BaseAPI {

    /**
     * Gathers all pages into one bag. It starts at page 0 and stops once page is no longer below
     * the server's totalPage. Example: totalPage 3 fetches pages 0, 1 and 2; after page 2, page
     * becomes 3, the test 3 > 3 fails and the loop ends. A failing page also ends the loop. Rows
     * already merged stay in the list, but isOk is false and status and message come from the
     * failing page.
     */
    public MessageBag<CircleFriendInfo> getList(int pageSize) {
        MessageBag<CircleFriendInfo> msgBag = new MessageBag<CircleFriendInfo>();
        msgBag.list = new ArrayList<CircleFriendInfo>();
        boolean stop = false;
        // The header has no update step; page advances only inside the success branch, after that
        // page's rows were merged.
        for (int page = 0; !stop; ) {
            CircleFriendBag cfBag = getList(page, pageSize);
            if (cfBag.isOk) {
                try {
                    msgBag.list.addAll(cfBag.list);
                    msgBag.isOk = true;
                    // Incremented before the comparison, so page here counts the pages fetched so
                    // far, not the index just fetched.
                    page++;
                    if (cfBag.totalPage > page) {
                        stop = false;
                    }
                    else {
                        stop = true;
                    }

                }
                catch (Exception ex) {
                    Log.write(ex);
                    msgBag.isOk = false;
                    msgBag.message = "获取好友列表失败";
                }
                finally {

                }
            }
            else {
                // Copies status as well as message so the caller sees the server's reason for the
                // failed page rather than a generic text.
                msgBag.isOk = false;
                msgBag.status = cfBag.status;
                msgBag.message = cfBag.message;
                stop = true;
            }
        }

        return msgBag;
    }

    /**
     * Fetches one page. list and totalPage are filled only when the parsed reply is ok; otherwise
     * the bag holds just what bagMap set. Any exception marks the bag failed with a fixed message,
     * which makes the caller's loop stop.
     */
    private CircleFriendBag getList(int page, int pageSize) {
        CircleFriendBag cfBag = new CircleFriendBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("page", Integer.toString(page)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

            // parseJson is used here, not parseWholeJson; the rows are read from the
            // "friendsRelations" key and the count from "totalPage", both directly on dataJson.
            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/circle/friend/relations/list", params));

            bagMap(cfBag, jsonBag);

            if (jsonBag.isOk) {
                // A throwaway CircleFriendInfo instance serves only to call valueOfParam, which
                // turns the JSON array into the page's rows.
                cfBag.list = (new CircleFriendInfo()).valueOfParam(jsonBag.dataJson.getJSONArray("friendsRelations"));
                cfBag.totalPage = jsonBag.dataJson.getInt("totalPage");
            }
        }
        catch (Exception ex) {
            Log.write(ex);
            cfBag.isOk = false;
            cfBag.message = "获取好友列表失败";
        }
        finally {

        }

        return cfBag;
    }

    /**
     * Sends no parameters. On success item is the result of Security.base64Decode applied to the
     * string under the "data" key.
     */
    public MessageBag getInvitedList() {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/circle/friend/baby", params));

            bagMap(msgBag, jsonBag);

            if (jsonBag.isOk) {
                msgBag.item = Security.base64Decode(jsonBag.dataJson.getString("data"));
            }
        }
        catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
        finally {

        }
        return msgBag;
    }

    /**
     * Asks the server about one mobile number. On success item holds the boolean under the "data"
     * key; a missing or non-boolean value throws and lands in the catch.
     */
    public MessageBag check(String mobile) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("mobile", mobile));

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/circle/friend/check", params));

            bagMap(msgBag, jsonBag);

            if (jsonBag.isOk) {
                msgBag.item = jsonBag.dataJson.getBoolean("data");
            }
        }
        catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
        finally {

        }
        return msgBag;
    }

    /**
     * Sends no parameters. On success list holds FriendInfo rows built from the "data" array of
     * the whole-reply parse.
     */
    public MessageBag getRegisteredListForAppAdd() {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/circle/friend/register", params));
            bagMap(msgBag, jsonBag);

            if (jsonBag.isOk) {
                msgBag.list = FriendInfo.valueOf(jsonBag.dataJson.getJSONArray("data"));
            }
        }
        catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
        finally {

        }
        return msgBag;
    }

    /**
     * Sends the caller's phoneBook string as a single parameter. On success list holds the
     * registered users from "registeredUser", and item holds "smsTemplate".
     */
    public MessageBag getRegisteredListByMobile(String phoneBook) {
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("phoneBook", phoneBook));

            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/circle/friend/new/phonebook", params));
            bagMap(msgBag, jsonBag);

            if (jsonBag.isOk) {
                msgBag.list = FriendInfo.valueOf(jsonBag.dataJson.getJSONArray("registeredUser"));
                // optString, unlike the get calls around it, does not throw when the key is
                // absent, so a reply without a template still succeeds.
                msgBag.item = jsonBag.dataJson.optString("smsTemplate");
            }
        }
        catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
        finally {

        }

        return msgBag;
    }

    /**
     * Invites by mobile number, with names and a description. circleIds of exactly "-1" leaves the
     * circleIds parameter out of the request; any other value, such as "12,15", is sent as given.
     */
    public MessageBag invite(String circleIds, String mobiles, String names, String description) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if (!circleIds.equals("-1")) {
                params.add(new BasicNameValuePair("circleIds", circleIds));
            }
            params.add(new BasicNameValuePair("mobiles", mobiles));
            params.add(new BasicNameValuePair("names", names));
            params.add(new BasicNameValuePair("description", description));

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/circle/friend/invite", params));
            bagMap(msgBag, jsonBag);
        }
        catch (Exception ex) {
            Log.write(ex);
            // Only message is set here. isOk keeps whatever value the bag had when the exception
            // was thrown.
            msgBag.message = "邀请好友失败";
        }
        finally {

        }

        return msgBag;
    }

    /**
     * Invites by user id rather than by mobile. Here circleIds is always sent, with no "-1" case.
     */
    public MessageBag invite(String circleIds, String inviteUserIds, String description) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("circleIds", circleIds));
            params.add(new BasicNameValuePair("inviteUserIds", inviteUserIds));
            params.add(new BasicNameValuePair("description", description));

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/circle/friend/user/invite", params));
            bagMap(msgBag, jsonBag);
        }
        catch (Exception ex) {
            Log.write(ex);
            msgBag.message = "邀请好友失败";
        }
        finally {

        }

        return msgBag;
    }

    /**
     * Resends an existing invite identified by inviteId; the result carries only what bagMap sets.
     */
    public MessageBag inviteRepeat(long inviteId) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("inviteId", Long.toString(inviteId)));

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/circle/friend/invite/repeat", params));
            bagMap(msgBag, jsonBag);
        }
        catch (Exception ex) {
            Log.write(ex);
            msgBag.message = "重发邀请失败";
        }
        finally {

        }

        return msgBag;
    }

    /**
     * On success item is an InviteInfo built from the whole dataJson of a parseJson reply, not
     * from a nested key.
     */
    public MessageBag inviteInfo(long inviteId) {
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("inviteId", Long.toString(inviteId)));

            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/circle/friend/invite/info", params));
            bagMap(msgBag, jsonBag);

            if (jsonBag.isOk) {
                msgBag.item = (new InviteInfo()).valueOfParam(jsonBag.dataJson);
            }
        }
        catch (Exception ex) {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
        finally {

        }

        return msgBag;
    }

    /**
     * Accepts an invite, sending the chosen circleIds along with inviteId.
     */
    public MessageBag inviteConsent(long inviteId, String circleIds) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("inviteId", Long.toString(inviteId)));
            params.add(new BasicNameValuePair("circleIds", circleIds));

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/circle/friend/invite/consent", params));
            bagMap(msgBag, jsonBag);
        }
        catch (Exception ex) {
            Log.write(ex);
            msgBag.message = "同意邀请失败";
        }
        finally {

        }

        return msgBag;
    }

    /**
     * Ignores the invite; same request shape as the refuse call but a different path.
     */
    public MessageBag inviteIgnore(long inviteId) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("inviteId", Long.toString(inviteId)));

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/circle/friend/invite/ignore", params));
            bagMap(msgBag, jsonBag);
        }
        catch (Exception ex) {
            Log.write(ex);
            msgBag.message = "忽略邀请失败";
        }
        finally {

        }

        return msgBag;
    }

    public MessageBag inviteRefuse(long inviteId) {
        MessageBag msgBag = new MessageBag();

        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("inviteId", Long.toString(inviteId)));

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/circle/friend/invite/refuse", params));
            bagMap(msgBag, jsonBag);
        }
        catch (Exception ex) {
            Log.write(ex);
            msgBag.message = "拒绝邀请失败";
        }
        finally {

        }

        return msgBag;
    }

    /**
     * On success item is the raw dataJson object, left unparsed for the caller.
     */
    public MessageBag uploadPhoneBook(String phoneBook) {
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("phoneBook", phoneBook));

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/circle/friend/phonebook/register", params));
            bagMap(msgBag, jsonBag);

            if (msgBag.isOk) {
                msgBag.item = jsonBag.dataJson;
            }
        }
        catch (Exception ex) {
            // Unlike the other methods, no failure message is set here.
            Log.write(ex);
        }
        finally {

        }
        return msgBag;
    }
}
