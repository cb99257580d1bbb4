/*
 * Sends seller certification requests, personal and enterprise, for first submission, application
 * and later changes, and reads back the stored certification. Each submit method builds a list of
 * name-value parameters from its arguments. It uploads every non-empty image argument to the
 * "cert" folder through UpYunUploader and sends the value upload returns in its place. It then
 * passes the parsed reply to the inherited bagMap. The two query methods keep the returned data
 * only when its type field matches the wanted value. Every method catches any exception, logs it
 * and sets a fixed message on the bag it returns.
 */
package com.syvatix.aphone.baseapp.dao.seller;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.dao.common.UpYunUploader;
import com.syvatix.aphone.baseapp.util.JsonParser;
import com.syvatix.aphone.baseapp.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Cert extends BaseAPI {
    /**
     * Submits a personal certification, where type -1 means leave type out. The four text fields
     * are always added, even when null or empty, while each image field is present only if its
     * argument is non-empty.
     */
    public MessageBag addPersonal(String name, String phone, String idCardCode, String idCardExpirationDate, String idCardOnUrl, String idCardBackUrl, Integer type) {
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<>();

            params.add(new BasicNameValuePair("name", name));
            params.add(new BasicNameValuePair("phone", phone));
            params.add(new BasicNameValuePair("idCardCode", idCardCode));
            params.add(new BasicNameValuePair("idCardExpirationDate", idCardExpirationDate));

            // The upload runs before the request so the server gets the value upload returns
            // rather than the caller's argument. If an upload throws, nothing is sent, and images
            // already uploaded in this call are not removed.
            if (!StrUtil.isEmpty(idCardOnUrl)) {
                String uploadedUrl = UpYunUploader.upload("cert", idCardOnUrl);
                params.add(new BasicNameValuePair("idCardOnUrl", uploadedUrl));
            }
            if (!StrUtil.isEmpty(idCardBackUrl)) {
                String uploadedUrl = UpYunUploader.upload("cert", idCardBackUrl);
                params.add(new BasicNameValuePair("idCardBackUrl", uploadedUrl));
            }

            // This unboxes type, so a null Integer throws here and ends in the catch. For example,
            // type 5 adds type=5, while -1 adds nothing.
            if (type != -1)
                params.add(new BasicNameValuePair("type", Integer.toString(type)));

            // parseJson is used here, whereas the query methods below use parseWholeJson and then
            // read a nested data key.
            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/seller/cert/personal/add", params));

            bagMap(msgBag, jsonBag);
        } catch (Exception ex) {
            Log.write(ex);
            // Only the message is set here; this handler does not change isOk.
            msgBag.message = "提交认证失败";
        }
        return msgBag;
    }

    /**
     * Enterprise counterpart of addPersonal. It sends company, contact, legal representative and
     * licence fields, including legalIdCardExpirationDate, together with the optional type, to the
     * enterprise add endpoint. It also sends up to three uploaded images: idCardOnUrl,
     * idCardBackUrl and licenseUrl.
     */
    public MessageBag addEnterprise(String companyName, String businessAddress, String contactName,
                                    String phone, String legalName, String legalIdCardCode, String legalIdCardExpirationDate,
                                    String idCardOnUrl, String idCardBackUrl, String licenseRegistrationNumber, String licenseLocation, String licenseUrl, Integer type) {
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<>();

            params.add(new BasicNameValuePair("companyName", companyName));
            params.add(new BasicNameValuePair("businessAddress", businessAddress));
            params.add(new BasicNameValuePair("contactName", contactName));
            params.add(new BasicNameValuePair("phone", phone));
            params.add(new BasicNameValuePair("legalName", legalName));
            params.add(new BasicNameValuePair("legalIdCardCode", legalIdCardCode));
            params.add(new BasicNameValuePair("legalIdCardExpirationDate", legalIdCardExpirationDate));
            params.add(new BasicNameValuePair("licenseRegistrationNumber", licenseRegistrationNumber));
            params.add(new BasicNameValuePair("licenseLocation", licenseLocation));
            if (!StrUtil.isEmpty(idCardOnUrl)) {
                String uploadedUrl = UpYunUploader.upload("cert", idCardOnUrl);
                params.add(new BasicNameValuePair("idCardOnUrl", uploadedUrl));
            }
            if (!StrUtil.isEmpty(idCardBackUrl)) {
                String uploadedUrl = UpYunUploader.upload("cert", idCardBackUrl);
                params.add(new BasicNameValuePair("idCardBackUrl", uploadedUrl));
            }
            // licenseUrl follows the same rule as the other two images. With all three empty, the
            // request carries only the text fields and possibly type.
            if (!StrUtil.isEmpty(licenseUrl)) {
                String uploadedUrl = UpYunUploader.upload("cert", licenseUrl);
                params.add(new BasicNameValuePair("licenseUrl", uploadedUrl));
            }
            // Same -1 rule as addPersonal: -1 omits the type field.
            if (type != -1)
                params.add(new BasicNameValuePair("type", Integer.toString(type)));


            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/seller/cert/enterprise/add", params));

            bagMap(msgBag, jsonBag);
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.message = "提交数据失败";
        }
        return msgBag;
    }

    /**
     * Takes the same fields as addEnterprise except legalIdCardExpirationDate and type, neither of
     * which is ever sent. The request goes to the enterprise apply endpoint instead of add, and
     * the three image arguments are handled in the same way.
     */
    public MessageBag applyEnterpriseSeller(String companyName, String businessAddress, String contactName,
                                            String phone, String legalName, String legalIdCardCode,
                                            String idCardOnUrl, String idCardBackUrl, String licenseRegistrationNumber, String licenseLocation, String licenseUrl) {
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<>();

            params.add(new BasicNameValuePair("companyName", companyName));
            params.add(new BasicNameValuePair("businessAddress", businessAddress));
            params.add(new BasicNameValuePair("contactName", contactName));
            params.add(new BasicNameValuePair("phone", phone));
            params.add(new BasicNameValuePair("legalName", legalName));
            params.add(new BasicNameValuePair("legalIdCardCode", legalIdCardCode));
            params.add(new BasicNameValuePair("licenseRegistrationNumber", licenseRegistrationNumber));
            params.add(new BasicNameValuePair("licenseLocation", licenseLocation));
            if (!StrUtil.isEmpty(idCardOnUrl)) {
                String uploadedUrl = UpYunUploader.upload("cert", idCardOnUrl);
                params.add(new BasicNameValuePair("idCardOnUrl", uploadedUrl));
            }
            if (!StrUtil.isEmpty(idCardBackUrl)) {
                String uploadedUrl = UpYunUploader.upload("cert", idCardBackUrl);
                params.add(new BasicNameValuePair("idCardBackUrl", uploadedUrl));
            }
            if (!StrUtil.isEmpty(licenseUrl)) {
                String uploadedUrl = UpYunUploader.upload("cert", licenseUrl);
                params.add(new BasicNameValuePair("licenseUrl", uploadedUrl));
            }

            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/seller/cert/enterprise/apply", params));

            bagMap(msgBag, jsonBag);
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.message = "提交数据失败";
        }
        return msgBag;
    }

    /**
     * Resubmits personal details to the personal change-info endpoint. It takes the same fields as
     * addPersonal except type, which is never sent. An empty image argument keeps that image out
     * of the request, so only the images the caller supplies reach the server.
     */
    public MessageBag changePersonal(String name, String phone, String idCardCode, String idCardExpirationDate, String idCardOnUrl, String idCardBackUrl) {
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<>();

            params.add(new BasicNameValuePair("name", name));
            params.add(new BasicNameValuePair("phone", phone));
            params.add(new BasicNameValuePair("idCardCode", idCardCode));
            params.add(new BasicNameValuePair("idCardExpirationDate", idCardExpirationDate));
            if (!StrUtil.isEmpty(idCardOnUrl)) {
                String uploadedUrl = UpYunUploader.upload("cert", idCardOnUrl);
                params.add(new BasicNameValuePair("idCardOnUrl", uploadedUrl));
            }
            if (!StrUtil.isEmpty(idCardBackUrl)) {
                String uploadedUrl = UpYunUploader.upload("cert", idCardBackUrl);
                params.add(new BasicNameValuePair("idCardBackUrl", uploadedUrl));
            }

            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/seller/cert/personal/change/info", params));

            bagMap(msgBag, jsonBag);
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.message = "提交认证失败";
        }
        return msgBag;
    }

    /**
     * Sends enterprise changes, including legalIdCardExpirationDate, to the change/info endpoint.
     * changeEnterpriseCert below sends the same set without that date to enterprise/change.
     * Neither method sends type.
     */
    public MessageBag changeEnterprise(String companyName, String businessAddress, String contactName,
                                       String phone, String legalName, String legalIdCardCode, String legalIdCardExpirationDate,
                                       String idCardOnUrl, String idCardBackUrl, String licenseRegistrationNumber, String licenseLocation, String licenseUrl) {
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<>();

            params.add(new BasicNameValuePair("companyName", companyName));
            params.add(new BasicNameValuePair("businessAddress", businessAddress));
            params.add(new BasicNameValuePair("contactName", contactName));
            params.add(new BasicNameValuePair("phone", phone));
            params.add(new BasicNameValuePair("legalName", legalName));
            params.add(new BasicNameValuePair("legalIdCardCode", legalIdCardCode));
            params.add(new BasicNameValuePair("legalIdCardExpirationDate", legalIdCardExpirationDate));
            params.add(new BasicNameValuePair("licenseRegistrationNumber", licenseRegistrationNumber));
            params.add(new BasicNameValuePair("licenseLocation", licenseLocation));
            if (!StrUtil.isEmpty(idCardOnUrl)) {
                String uploadedUrl = UpYunUploader.upload("cert", idCardOnUrl);
                params.add(new BasicNameValuePair("idCardOnUrl", uploadedUrl));
            }
            if (!StrUtil.isEmpty(idCardBackUrl)) {
                String uploadedUrl = UpYunUploader.upload("cert", idCardBackUrl);
                params.add(new BasicNameValuePair("idCardBackUrl", uploadedUrl));
            }
            if (!StrUtil.isEmpty(licenseUrl)) {
                String uploadedUrl = UpYunUploader.upload("cert", licenseUrl);
                params.add(new BasicNameValuePair("licenseUrl", uploadedUrl));
            }


            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/seller/cert/enterprise/change/info", params));

            bagMap(msgBag, jsonBag);
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.message = "提交认证失败";
        }
        return msgBag;
    }

    /**
     * Change counterpart of applyEnterpriseSeller: it takes the same parameter list, with no
     * expiration date and no type, and sends it to the enterprise change endpoint.
     */
    public MessageBag changeEnterpriseCert(String companyName, String businessAddress, String contactName,
                                           String phone, String legalName, String legalIdCardCode,
                                           String idCardOnUrl, String idCardBackUrl, String licenseRegistrationNumber, String licenseLocation, String licenseUrl) {
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<>();

            params.add(new BasicNameValuePair("companyName", companyName));
            params.add(new BasicNameValuePair("businessAddress", businessAddress));
            params.add(new BasicNameValuePair("contactName", contactName));
            params.add(new BasicNameValuePair("phone", phone));
            params.add(new BasicNameValuePair("legalName", legalName));
            params.add(new BasicNameValuePair("legalIdCardCode", legalIdCardCode));
            params.add(new BasicNameValuePair("licenseRegistrationNumber", licenseRegistrationNumber));
            params.add(new BasicNameValuePair("licenseLocation", licenseLocation));
            if (!StrUtil.isEmpty(idCardOnUrl)) {
                String uploadedUrl = UpYunUploader.upload("cert", idCardOnUrl);
                params.add(new BasicNameValuePair("idCardOnUrl", uploadedUrl));
            }
            if (!StrUtil.isEmpty(idCardBackUrl)) {
                String uploadedUrl = UpYunUploader.upload("cert", idCardBackUrl);
                params.add(new BasicNameValuePair("idCardBackUrl", uploadedUrl));
            }
            if (!StrUtil.isEmpty(licenseUrl)) {
                String uploadedUrl = UpYunUploader.upload("cert", licenseUrl);
                params.add(new BasicNameValuePair("licenseUrl", uploadedUrl));
            }

            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/seller/cert/enterprise/change", params));

            bagMap(msgBag, jsonBag);
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.message = "提交认证失败";
        }
        return msgBag;
    }


    /**
     * 查询卖家信息，区分个人认证账号和企业认证账号
     */
    public MessageBag getInfo(int type) {
        MessageBag msgBag = new MessageBag();
        try {
            // No parameters are sent; the empty list is still handed to getString.
            List<BasicNameValuePair> params = new ArrayList<>();

            // The code below reads a nested data object out of dataJson, so the reply's payload is
            // expected under a data key.
            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/seller/cert/info", params));

            bagMap(msgBag, jsonBag);

            // item is set only on success and only when data.type equals the requested type. For
            // example, getInfo(2) with a reply whose data.type is 1 returns without this method
            // setting item. When item is set, it holds the whole dataJson, not just the nested
            // data object.
            if (msgBag.isOk) {
                JSONObject json = jsonBag.dataJson.optJSONObject("data");
                // getInt throws if data has no numeric type key. The catch then sets only the
                // message and leaves the isOk that bagMap set.
                if (json != null && json.getInt("type") == type) {
                    msgBag.item = jsonBag.dataJson;
                }
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.message = "获取数据失败";
        }
        return msgBag;
    }

    /**
     * 查询卖家认证申请信息，仅保留type为1的数据
     */
    public MessageBag getApplyInfo() {
        MessageBag msgBag = new MessageBag();
        try {
            List<BasicNameValuePair> params = new ArrayList<>();

            JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/seller/cert/apply/info", params));

            bagMap(msgBag, jsonBag);

            // Same filter as getInfo, but with the type fixed at 1. A reply whose data.type is 2
            // leaves item unset even though isOk is true.
            if (msgBag.isOk) {
                JSONObject json = jsonBag.dataJson.optJSONObject("data");
                if (json != null && json.getInt("type") == 1) {
                    msgBag.item = jsonBag.dataJson;
                }
            }
        } catch (Exception ex) {
            Log.write(ex);
            msgBag.message = "获取数据失败";
        }
        return msgBag;
    }
}
