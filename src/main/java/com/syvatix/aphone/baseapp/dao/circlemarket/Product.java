/*
 * Client wrapper for the market's product HTTP endpoints. Each public method builds a list of
 * name-value query parameters and fetches the response with HttpUtil.getString. It parses the
 * response with JsonParser and passes both bags to the inherited bagMap. Then, depending on the
 * resulting success flag, it converts the JSON into model objects stored in msgBag.item or
 * msgBag.list. Exceptions are caught, logged and reported through the returned MessageBag's
 * message, so callers inspect the bag instead of catching. All calls go through the one instance
 * handed out by getInstance, and displayWidth is passed straight through to the model parsers.
 */
package com.syvatix.aphone.baseapp.dao.circlemarket;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.circledynamic.ListDynamicInfo;
import com.syvatix.aphone.baseapp.model.circlemarket.ListProductInfo;
import com.syvatix.aphone.baseapp.model.circlemarket.ProductInfo;
import com.syvatix.aphone.baseapp.model.circlemarket.SearchProductInfo;
import com.syvatix.aphone.baseapp.model.circlemarket.StabdardList;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class Product extends BaseAPI
{
    /**
     * Shared instance returned by getInstance; null until the first call creates it, then reused
     * for every later call.
     */
    private static Product _instance = null;

    public static Product getInstance()
    {
        if (_instance == null)
        {
            _instance = new Product();
        }
        return _instance;
    }
    /**
     * Fetches a single product's detail. The product goes into msgBag.item and its attachments,
     * read from the productAnnexs array, go into msgBag.list.
     */
    public MessageBag getProductInfo(long productId,int displayWidth)
    {
        MessageBag msgBag = new MessageBag();
        try
        {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("productId", Long.toString(productId)));
            // Uses parseJson rather than parseWholeJson, so fields such as productAnnexs are read
            // directly from dataJson instead of from under a "data" key as in the other methods.
            JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/v2_0/product/info", params));
            bagMap(msgBag, jsonBag);
            // Both msgBag.isOk and jsonBag.isOk must be true here, whereas the other methods check
            // msgBag.isOk alone after bagMap.
            if(msgBag.isOk&&jsonBag.isOk)
            {
                msgBag.item = new ProductInfo().valueOfParam(jsonBag.dataJson, displayWidth);
                // If productAnnexs is absent, org.json's getJSONArray throws, so the catch marks
                // the whole call failed even though item was already assigned on the line above.
                JSONArray picJSONObject=jsonBag.dataJson.getJSONArray("productAnnexs");
                msgBag.list=new ProductInfo().valueOfAnnexes(picJSONObject);
            }
        } catch (Exception ex)
        {
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
        return msgBag;
    }
    /**
     * Pages through the newest mall listings, always sending status 2 alongside page and pageSize;
     * each entry of the data array becomes a ListProductInfo sized by displayWidth.
     */
    public MessageBag getNewest(int page,int pageSize,int displayWidth)
    {
        MessageBag msgBag=new MessageBag();
        try
        {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            params.add(new BasicNameValuePair("status", "2"));
            params.add(new BasicNameValuePair("page", Integer.toString(page)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

            JsonBag jsonBag=JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/search/mall/newest",params));
            bagMap(msgBag,jsonBag);

            // The data array is parsed only after a successful status; a missing or non-array
            // "data" key throws and is turned into a failed bag by the catch.
            if(msgBag.isOk)
                msgBag.list=new ListProductInfo().valueOfParam(jsonBag.dataJson.getJSONArray("data"),displayWidth);
        }catch (Exception ex)
        {
            Log.write(ex);
            msgBag.isOk=false;
            msgBag.message="获取数据失败";
        }
        return msgBag;
    }
    /**
     * Same paging as getNewest but limited to sellerId and sent with status 0. Items are parsed
     * through ListDynamicInfo.valueOfProuct, so the list holds that model's entries rather than
     * ListProductInfo.
     */
    public MessageBag getSellerNewest(int page,int pageSize,long sellerId,int displayWidth)
    {
        MessageBag msgBag=new MessageBag();
        try
        {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            params.add(new BasicNameValuePair("status", "0"));
            params.add(new BasicNameValuePair("page", Integer.toString(page)));
            params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
            params.add(new BasicNameValuePair("sellerId", Long.toString(sellerId)));

            JsonBag jsonBag=JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/search/seller/newest",params));
            bagMap(msgBag,jsonBag);

            if(msgBag.isOk)
                msgBag.list=new ListDynamicInfo().valueOfProuct(jsonBag.dataJson.getJSONArray("data"),displayWidth);
        }catch (Exception ex)
        {
            Log.write(ex);
            msgBag.isOk=false;
            msgBag.message="获取数据失败";
        }
        return msgBag;
    }
    /**
     * Files a report against productId with the caller's category and reason text; only the status
     * set by bagMap comes back, and no item or list is filled.
     */
    public MessageBag reportAdd(long productId,String category,String reason)
    {
        MessageBag msgBag=new MessageBag();
        try
        {
            List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("productId",Long.toString(productId)));
            params.add(new BasicNameValuePair("category",category));
            params.add(new BasicNameValuePair("reason",reason));

            JsonBag jsonBag=JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/report/product/add",params));
            bagMap(msgBag,jsonBag);

        }catch (Exception ex)
        {
            Log.write(ex);
            msgBag.message="举报失败";
        }
        return msgBag;
    }
    /**
     * The type argument picks one of six endpoints under /v2_0/index/more: 0 newest, 1 sell, 2
     * comment, 3 push, 4 experience, 5 special/sale. For example, type 4 with page 1 requests
     * /v2_0/index/more/experience with page=1 and the given pageSize.
     */
    public MessageBag getMoreHotProductList(int page,int pageSize,int type,int displayWidth)
    {
        MessageBag msgBag=new MessageBag();
        try
        {
            List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("page",Integer.toString(page)));
            params.add(new BasicNameValuePair("pageSize",Integer.toString(pageSize)));

            JsonBag jsonBag=null;
            switch (type)
            {
                case 0:
                    jsonBag=JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/index/more/newest",params));
                    break;
                case 1:
                    jsonBag=JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/index/more/sell",params));
                    break;
                case 2:
                    jsonBag=JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/index/more/comment",params));
                    break;
                case 3:
                    jsonBag=JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/index/more/push",params));
                    break;
                case 4:
                    jsonBag=JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/index/more/experience",params));
                    break;
                case 5:
                    jsonBag=JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/index/more/special/sale",params));
                    break;
            }
            // jsonBag holds whichever endpoint response the switch fetched; parsing and error
            // handling after this point are shared by every type.
            bagMap(msgBag,jsonBag);
            if(msgBag.isOk)
                msgBag.list=new ListProductInfo().valueOfParam(jsonBag.dataJson.getJSONArray("data"),displayWidth);
        }catch (Exception ex)
        {
            Log.write(ex);
            msgBag.isOk=false;
            msgBag.message="获取数据失败";
        }
        return msgBag;
    }
    /**
     * Does the same as getMoreHotProductList with type 4: same endpoint, parameters and
     * ListProductInfo parsing.
     */
    public MessageBag getExperienceProductList(int page,int pageSize,int displayWidth)
    {
        MessageBag msgBag=new MessageBag();
        try
        {
            List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("page",Integer.toString(page)));
            params.add(new BasicNameValuePair("pageSize",Integer.toString(pageSize)));

            JsonBag jsonBag=JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/index/more/experience",params));
            bagMap(msgBag,jsonBag);
            if(msgBag.isOk)
                msgBag.list=new ListProductInfo().valueOfParam(jsonBag.dataJson.getJSONArray("data"),displayWidth);
        }catch (Exception ex)
        {
            Log.write(ex);
            msgBag.isOk=false;
            msgBag.message="获取数据失败";
        }
        return msgBag;
    }
    /**
     * Lists the products of a seller's experience-coupon activity, paged by page and pageSize and
     * filtered by sellerId.
     */
    public MessageBag getExperienceCouponProductList(int page,int pageSize,long sellerId,int displayWidth)
    {
        MessageBag msgBag=new MessageBag();
        try
        {
            List<BasicNameValuePair> params=new ArrayList<>();
            params.add(new BasicNameValuePair("page",Integer.toString(page)));
            params.add(new BasicNameValuePair("pageSize",Integer.toString(pageSize)));
            params.add(new BasicNameValuePair("sellerId",Long.toString(sellerId)));

            JsonBag jsonBag=JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/activity/experience/coupon/seller/product/list",params));
            bagMap(msgBag,jsonBag);
            if(msgBag.isOk)
                msgBag.list=new ListProductInfo().valueOfParam(jsonBag.dataJson.getJSONArray("data"),displayWidth);
        }catch (Exception ex)
        {
            Log.write(ex);
            msgBag.isOk=false;
            msgBag.message="获取数据失败";
        }
        return msgBag;
    }
    /**
     * Platform-wide counterpart of getExperienceCouponProductList: same paging and parsing, but no
     * sellerId is sent.
     */
    public MessageBag getExperiencePlatformProductList(int page,int pageSize,int displayWidth)
    {
        MessageBag msgBag=new MessageBag();
        try
        {
            List<BasicNameValuePair> params=new ArrayList<>();
            params.add(new BasicNameValuePair("page",Integer.toString(page)));
            params.add(new BasicNameValuePair("pageSize",Integer.toString(pageSize)));

            JsonBag jsonBag=JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/activity/experience/coupon/platform/product/list",params));
            bagMap(msgBag,jsonBag);
            if(msgBag.isOk)
                msgBag.list=new ListProductInfo().valueOfParam(jsonBag.dataJson.getJSONArray("data"),displayWidth);
        }catch (Exception ex)
        {
            Log.write(ex);
            msgBag.isOk=false;
            msgBag.message="获取数据失败";
        }
        return msgBag;
    }
    /**
     * Keyword search; results are parsed by SearchProductInfo.valueOf instead of ListProductInfo.
     */
    public MessageBag getSearchProductListByKey(int page,int pageSize,String key,int sort,int displayWidth)
    {
        MessageBag msgBag=new MessageBag();
        try
        {
            List<BasicNameValuePair> params=new ArrayList<>();
            params.add(new BasicNameValuePair("page",Integer.toString(page)));
            params.add(new BasicNameValuePair("pageSize",Integer.toString(pageSize)));
            params.add(new BasicNameValuePair("key",key));
            // A sort of -1 leaves the sort parameter out of the request entirely; any other value
            // is sent as is, e.g. sort 1 adds sort=1.
            if(sort!=-1)
                params.add(new BasicNameValuePair("sort",Integer.toString(sort)));
            JsonBag jsonBag=JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/search/key",params));
            bagMap(msgBag,jsonBag);
            if(msgBag.isOk)
                msgBag.list=new SearchProductInfo().valueOf(jsonBag.dataJson.getJSONArray("data"),displayWidth);
        }catch (Exception ex)
        {
            Log.write(ex);
            msgBag.isOk=false;
            msgBag.message="获取数据失败";
        }
        return msgBag;
    }
    /**
     * Tag search, identical to getSearchProductListByKey except that it sends tag to
     * /v2_0/search/tag; sort -1 again omits sort.
     */
    public MessageBag getSearchProductListByTag(int page,int pageSize,String tag,int sort,int displayWidth)
    {
        MessageBag msgBag=new MessageBag();
        try
        {
            List<BasicNameValuePair> params=new ArrayList<>();
            params.add(new BasicNameValuePair("page",Integer.toString(page)));
            params.add(new BasicNameValuePair("pageSize",Integer.toString(pageSize)));
            params.add(new BasicNameValuePair("tag",tag));
            if(sort!=-1)
                params.add(new BasicNameValuePair("sort",Integer.toString(sort)));
            JsonBag jsonBag=JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/search/tag",params));
            bagMap(msgBag,jsonBag);
            if(msgBag.isOk)
                msgBag.list=new SearchProductInfo().valueOf(jsonBag.dataJson.getJSONArray("data"),displayWidth);
        }catch (Exception ex)
        {
            Log.write(ex);
            msgBag.isOk=false;
            msgBag.message="获取数据失败";
        }
        return msgBag;
    }
    /**
     * Category search; categoryId is sent as its decimal string, and sort -1 omits sort as in the
     * key and tag searches.
     */
    public MessageBag getSearchProductListByCategory(int page,int pageSize,long categoryId,int sort,int displayWidth)
    {
        MessageBag msgBag=new MessageBag();
        try
        {
            List<BasicNameValuePair> params=new ArrayList<>();
            params.add(new BasicNameValuePair("page",Integer.toString(page)));
            params.add(new BasicNameValuePair("pageSize",Integer.toString(pageSize)));
            params.add(new BasicNameValuePair("categoryId",Long.toString(categoryId)));
            if(sort!=-1)
                params.add(new BasicNameValuePair("sort",Integer.toString(sort)));
            JsonBag jsonBag=JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/search/category",params));
            bagMap(msgBag,jsonBag);
            if(msgBag.isOk)
                msgBag.list=new SearchProductInfo().valueOf(jsonBag.dataJson.getJSONArray("data"),displayWidth);
        }catch (Exception ex)
        {
            Log.write(ex);
            msgBag.isOk=false;
            msgBag.message="获取数据失败";
        }
        return msgBag;
    }
    /**
     * Fetches a product's standard list. Unlike the list methods, "data" is read as a JSON object
     * and parsed into a single StabdardList stored in msgBag.item.
     */
    public MessageBag getProductStandardList(long productId)
    {
        MessageBag msgBag =new MessageBag();
        try{
            List<BasicNameValuePair> params=new ArrayList<>();
            params.add(new BasicNameValuePair("productId", Long.toString(productId)));
            JsonBag jsonBag=JsonParser.parseWholeJson(HttpUtil.getString("/v2_0/product/standard/list",params));
            bagMap(msgBag,jsonBag);
            if(msgBag.isOk)
                msgBag.item=new StabdardList().valueOf(jsonBag.dataJson.getJSONObject("data"));
        }catch (Exception ex){
            Log.write(ex);
            msgBag.isOk = false;
            msgBag.message = "获取数据失败";
        }
        return  msgBag;
    }
}
