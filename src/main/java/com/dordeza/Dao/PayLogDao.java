/*
 * Wraps the app's server calls. Each request method fills a list of form parameters, posts it to a
 * fixed endpoint on a new SimpleClient, and turns the JSON reply into PayLogBll objects, lists of
 * display maps, or a status string. Endpoint addresses are built from static base strings when the
 * class loads. Most methods are static and keep nothing between calls; the exception is the public
 * static page field, which only the four-argument initValueStore writes and then reads back on
 * later calls. JSON failures are caught and printed, so callers get an empty or partly filled
 * list, a default status, or the raw reply rather than an exception. Private helpers prefix image
 * paths and format distances for the merchant lists, and getHttpBitmap downloads an image
 * directly.
 */
package com.dordeza.Dao;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dordeza.SimpleClient;
import com.dordeza.UserApplication;
import com.dordeza.bll.PayLogBll;
import com.dordeza.cp.Order;
import com.dordeza.tools.Encrypt;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @functionDescription:数据接口实现
 */
public class PayLogDao
{
    /**
     * Base for the endpoints of the instance methods GetPayLogByUserid, GetPayByUserid,
     * getBusiness and getGoods, which append a route name to it when they run.
     */
    private static String cs_webservice   = "http://webservice.paygate.example/Index/";

    /**
     * Lottery base kept beside use_caipiao; the request addresses below are built from
     * use_caipiao, not from this value.
     */
    private static String cs_caipiao      = "http://caipiao.cp.testsite.example/Home/App/";

    /**
     * Shop base kept beside use_lglf; the bank-card addresses below are built from use_lglf
     * instead.
     */
    private static String cs_lglf         = "http://shop.cp.testsite.example/Home/Webservice/";

    /**
     * Base for PUSH_SHARE, USERID1 and USERID2; it holds the same text as cs_webservice.
     */
    private static String use_webservice   = "http://webservice.paygate.example/Index/";

    /**
     * Base for the lottery endpoints: orders, group buys, draws, chase plans, promotion and
     * balance.
     */
    private static String use_caipiao      = "http://caipiao.portal.example/Home/App/";

    /**
     * Base for the bank-card endpoints. Unlike the other bases it uses HTTPS.
     */
    private static String use_lglf         = "https://www.portal.example/Home/Webservice/";

    /**
     * The MAIN_URL_* constants are complete routes on the portal's app.php entry point. They are
     * final, unlike the CP_* addresses, and serve the map, store, search, category and shop
     * queries.
     */
    private static final String MAIN_URL_SHOPINFO    = "http://www.portal.example/app.php?s=/home/Webservice/getShop/";

    private static final String MAIN_URL_CITYAREA = "http://www.portal.example/app.php?s=/home/webservice/getCityArea";

    private static final String MAIN_URL_TYPESUBNAME = "http://www.portal.example/app.php?s=/home/webservice/getTypeSubClassName";

    private static final String MAIN_URL_TYPENAME = "http://www.portal.example/app.php?s=/home/webservice/getTypeName";

    private static final String MAIN_URL_TYPE = "http://www.portal.example/app.php?s=/home/webservice/getType";

    private static final String MAIN_URL_MAP = "http://www.portal.example/app.php?s=/home/Webservice/getMap";

    private static final String MAIN_URL_STORE = "http://www.portal.example/app.php?s=/home/Webservice/getIndex";

    /**
     * The route ends in a path segment, but SearchList still sends the keyword and paging values
     * as posted form fields, not in the path.
     */
    private static final String MAIN_URL_SEARCH = "http://www.portal.example/app.php?s=/home/Webservice/getSearch/search/";

    /**
     * Each CP_* address is joined to its base once, when the class initialises. Changing use_lglf
     * or use_caipiao at run time therefore does not change the addresses already built.
     */
    private static String CP_URL_ACCOUNT              = use_lglf + "getBank";            // 银行卡信息

    private static String CP_URL_ACCOUNT_ADD          = use_lglf + "addbank";       // 添加银行卡

    private static String CP_URL_ACCOUNT_UPDATE       = use_lglf + "editbank";       // 修改银行卡

    private static String CP_URL_ACCOUNT_AFFIRM       = use_lglf + "teller";         // 激活柜台

    /**
     * Written out in full, so it does not follow use_caipiao; updateUserid posts to it.
     */
    private static String CP_UPDATE_USERID            = "http://caipiao.portal.example/index.php?s=/Home/App/reward.html";       //更新

    /**
     * Target of cpSubmit. Its reply must carry a string "status".
     */
    private static String CP_ADDORDER                 = use_caipiao + "addOrder";       //提交订单

    private static String CP_GIVE                    = use_caipiao + "giveLottery";       //赠送彩票

    private static String CP_GIVEUSER                 = use_caipiao + "giveLotteryUser";       //赠送彩票给用户

    private static String CP_URL_ACCOUNT_BETTING_RECORD      = use_caipiao + "orderList"; //  投注记录
    
    private static String CP_URL_DETAIL               = use_caipiao+"getMoneyLog";         // 明细
    
    private static String CP_ISSUE                    = use_caipiao + "getIssueByTypeDate"; //  获取对应的期数

    private static String CP_URL_KAIJIANG             = use_caipiao+"getlottery";          // 最新开奖

    private static String CP_URL_KAI                  = use_caipiao+"getlotteryNun";       // 开奖号码

    private static String CP_URL_ZHUIHAO              = use_caipiao+"chaseList";           // 追号方案列表

    private static String CP_URL_ACCOUNT_BETTING_INFO  = use_caipiao + "orderListShow";         // 投注记录详情

    private static String CP_URL_ZHUIHAO_INFO         = use_caipiao + "chaseShow";        // 追号方案详情

    /**
     * Target of cpSubmitHM, which sends the group-buy terms on top of the usual order fields.
     */
    private static String CP_LAUNCHHEMAI              = use_caipiao + "addJoint";       //发起合买
    
    private static String CP_SHOWHEMAILIST            = use_caipiao + "joinList";       // 显示可投合买列表
  
    private static String CP_SHOWHEMAIINFO            = use_caipiao + "joinShow";       // 显示合买详情
  
    private static String CP_JOIN                     = use_caipiao + "Join";           // 参与合买
    
    /**
     * Shared by CheckTuiGuang, which posts uid, and CheckTuiGuangRen, which posts agentId. The two
     * methods read the same reply shape in different ways.
     */
    private static String CP_CHECK_TUIGUANG            = use_caipiao + "getAgent";           // 查询推广
    
    private static String CP_BANG_TUIGUANG             = use_caipiao + "setAgent";           // 绑定推广
    
    private static String CP_YE                        = use_caipiao + "getBalanceByUid";           // 用户余额

    /**
     * Target of getShareMsg.
     */
    private static String PUSH_SHARE                  =  use_webservice+"fenXiang";           //获取分享码

    /**
     * USERID1 and USERID2 end up as the same address.
     */
    private static String USERID1                     =  use_webservice+"getUserById";
    
    private static String USERID2                     =  use_webservice+"getUserById";
    
    /**
     * Unlike USERID1 and USERID2, this address is written out in full rather than joined to a
     * base.
     */
    private static String USERID3                     =   "http://payshop.paygate.example/App.php/Index/getUserById";

    /**
     * Shared mutable paging state. Only the four-argument initValueStore assigns it. When neither
     * of its branches matches, that method sends whatever value an earlier call left here. Every
     * other method that takes or computes a page uses its own local value, which hides this field.
     */
    public static int page = 1;
    
    /**
     * Asks the share endpoint for a share message. The reply must be a JSON object whose "Msg"
     * value is a string.
     */
    public static String getShareMsg(){
        String msg = null;
        SimpleClient https = new SimpleClient();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try
        {
            // The uid field is sent with no value, so the reply does not depend on any user.
            params.add(new BasicNameValuePair("uid", ""));
    
            // The return value is ignored. Each request method in this class makes this call on
            // its fresh client before doPost, so any setup it does happens as a side effect.
            https.getHttpClient();
            String rst = https.doPost(PUSH_SHARE, params);
            JSONObject object = new JSONObject(rst);
            // Reads "Msg" with a capital M, while updateUserid reads lowercase "msg". A non-string
            // value would make the cast throw ClassCastException, which the JSONException handler
            // does not catch.
            msg = (String) object.get("Msg");
            Log.i("PayLogDao*****",msg);

        }
        catch (JSONException e)
        {
            // On bad JSON or a missing key, msg keeps its initial null and the method returns
            // null.
            e.printStackTrace();
        }    
        return msg;
    }
    /**
     * 更新彩票用户ID
     * 
     * @param userid
     * @return
     */
    public static String updateUserid(String userid)
    {
        // Posts the given user id to CP_UPDATE_USERID and returns the string under "msg". It
        // returns null if the reply cannot be parsed or has no such key.
        String msg = null;
        SimpleClient https = new SimpleClient();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try
        {
            // The id goes out unchanged under "uid". Nothing here checks for null or empty input.
            params.add(new BasicNameValuePair("uid", userid));
    
            https.getHttpClient();
    
            
            // The raw reply and the id are logged before parsing, so the reply text can be seen in
            // the log even when parsing fails.
            String rst = https.doPost(CP_UPDATE_USERID, params);
            Log.i("PayLogDao", rst+" "+userid);
            JSONObject object = new JSONObject(rst);
            msg = (String) object.get("msg");
            
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        
        return msg;
    }

   
    /**
     * 获取无支付日志
     * 
     * @param userid
     * @return
     */
    public List<PayLogBll> GetPayLogByUserid(String userid)
    {
        // Instance method that reads no instance state. It fetches the log entries for a user from
        // the getUserbyIdLog route and marks each as not paid.
        SimpleClient https = new SimpleClient();

        
        // Joined on each call from cs_webservice.
        String url = cs_webservice + "getUserbyIdLog"; // 获取无支付日志
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userid", userid));

        https.getHttpClient();

        // The reply must be a bare JSON array; a top-level object fails at the next parse and
        // yields an empty list.
        String rst = https.doPost(url, params);

        List<PayLogBll> list = new ArrayList<PayLogBll>();

        try
        {
            // The list exists before parsing begins. If item k fails (a missing key, or a paytype
            // or status that getInt cannot read as a number), items 0 to k-1 are kept and the
            // partial list is returned.
            JSONArray arr = new JSONArray(rst);
            for (int i = 0; i < arr.length(); i++)
            {
                PayLogBll map = new PayLogBll();

                // The cast assumes each array element is an object; any other element type throws
                // ClassCastException, which escapes the JSONException handler.
                JSONObject temp = (JSONObject) arr.get(i);

                // 业务ID
                map.setBusinessid(temp.getString("businessid"));
                // 用户ID
                map.setUserid(temp.getString("userid"));
                // money is kept as a string, exactly as the server sent it.
                map.setMoney(temp.getString("money"));
                // 支付类型
                map.setPaytype(temp.getInt("paytype"));
                // 支付状态
                map.setStatus(temp.getInt("status"));
                // 写入时间
                map.setAddtime(temp.getString("addtime"));
                // 是否支付
                map.setPay(false);
                
                // paytime is copied only when its text is exactly 11 characters long. Any other
                // length leaves the field as PayLogBll sets it by default. A missing "paytime" key
                // throws and ends the loop at this item.
                if (temp.getString("paytime").length() == 11)
                {
                    map.setPaytime(temp.getString("paytime"));
                }

                // Items are added in the server's order. No sorting or de-duplication is done.
                list.add(map);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 获取支付记录
     * 
     * @param userid
     * @return
     */
    public List<PayLogBll> GetPayByUserid(String userid)
    {
        // Mirrors GetPayLogByUserid, but reads the getPayUserbyId route and marks each item as
        // paid.
        SimpleClient https = new SimpleClient();

        
        // Same base as the log method, different route.
        String url = cs_webservice + "getPayUserbyId"; // 获取支付日志

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userid", userid));

        https.getHttpClient();

        String rst = https.doPost(url, params);

        List<PayLogBll> list = new ArrayList<PayLogBll>();

        try
        {
            // The reply must be a bare array. A parse failure part way through keeps the items
            // read before it.
            JSONArray arr = new JSONArray(rst);
            for (int i = 0; i < arr.length(); i++)
            {
                PayLogBll map = new PayLogBll();

                JSONObject temp = (JSONObject) arr.get(i);

                // 业务ID
                map.setBusinessid(temp.getString("businessid"));
                // 用户ID
                map.setUserid(temp.getString("userid"));
                // Same field mapping as the log method, so both lists can go to the same display
                // code. Paying items differ only in the pay flag.
                map.setMoney(temp.getString("money"));
                // 支付类型
                map.setPaytype(temp.getInt("paytype"));
                // 支付状态
                map.setStatus(temp.getInt("status"));
                // 写入时间
                map.setAddtime(temp.getString("addtime"));
                // 是否支付
                map.setPay(true);
                
                // The same 11-character rule applies to paytime as in GetPayLogByUserid.
                if (temp.getString("paytime").length() == 11)
                {
                    map.setPaytime(temp.getString("paytime"));
                }

                list.add(map);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 获取社区列表
     * 
     * @return
     */
    public List<Map<String, Object>> getBusiness()
    {
        // Fetches the community list with no parameters and keeps only each shop's name and intro.
        SimpleClient https = new SimpleClient();

        
        String url = cs_webservice + "getBusiness"; // 获取社区列表

        // Empty parameter list. The request still goes out as a POST.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        

        https.getHttpClient();

        String rst = https.doPost(url, params);
        Map<String, Object> map;

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        try
        {
            // Expects a bare array of objects with shop_name and shop_intro; a missing key in one
            // item ends the loop there.
            JSONArray arr = new JSONArray(rst);

            for (int i = 0; i < arr.length(); i++)
            {
                map = new HashMap<String, Object>();

                JSONObject temp = (JSONObject) arr.get(i);

                // Server keys are renamed to camelCase map keys that display code reads.
                map.put("shopName", temp.getString("shop_name"));
                map.put("shopIntro", temp.getString("shop_intro"));

                list.add(map);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 获取商品列表
     * 
     * @param name
     * @return
     */
    public List<Map<String, Object>> getGoods(String name)
    {
        // Fetches goods matching a name and formats them for display, shortening long names and
        // putting labels before price and stock.
        SimpleClient https = new SimpleClient();

        
        String url = cs_webservice + "getGoods"; // 获取商品列表

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The name is posted as given; an empty name is sent as an empty field.
        params.add(new BasicNameValuePair("name", name));

        https.getHttpClient();

        String rst = https.doPost(url, params);
        Map<String, Object> map;

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        try
        {
            JSONArray arr = new JSONArray(rst);

            for (int i = 0; i < arr.length(); i++)
            {
                map = new HashMap<String, Object>();

                JSONObject temp = (JSONObject) arr.get(i);

                String goodName = temp.getString("goods_name");
                // Names longer than 20 characters are cut to their first 18. A 25-character name
                // becomes 18 characters, while a 20-character name stays whole.
                if (goodName.length() > 20)
                {
                    goodName = goodName.substring(0, 18);
                }
                map.put("goodName", goodName);
                // Price and stock become labelled strings ("价格:" and "库存:" prefixes), so the map
                // no longer holds numbers.
                map.put("goodsPrice", "价格:" + temp.getString("goods_price"));
                map.put("goodsNumber", "库存:" + temp.getString("goods_number"));

                list.add(map);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 获取商户列表
     * 
     * @return
     */
    public List<Map<String, Object>> getBusinessList(String userid)
    {
        // Fetches a user's merchant list. Unlike the other list methods, the items sit under a
        // "data" key in an object.
        SimpleClient https = new SimpleClient();

        
        // Written out in full rather than joined to cs_webservice, and it uses a different route
        // folder.
        String url = "http://webservice.paygate.example/PayLog/getBusinessList"; // 获取商户列表

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userid", userid));

        https.getHttpClient();

        String rst = https.doPost(url, params);
        Map<String, Object> map;

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        try
        {
            JSONObject jObject = new JSONObject(rst);
            // A missing "data" key or a non-array value throws here and the list is returned
            // empty.
            JSONArray arr = jObject.getJSONArray("data");

            for (int i = 0; i < arr.length(); i++)
            {
                map = new HashMap<String, Object>();

                JSONObject temp = (JSONObject) arr.get(i);
                String businessName = temp.getString("businessname");
                // The same cut as in getGoods: more than 20 characters become the first 18.
                if (businessName.length() > 20)
                {
                    businessName = businessName.substring(0, 18);
                }
                // Readers must use this key exactly as spelled, "businessNane".
                map.put("businessNane", businessName);
                map.put("businessid", temp.getString("businessid"));
                map.put("id", temp.getString("id"));

                list.add(map);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 提交订单
     * @param order 订单
     * @return
     */
    public static String cpSubmit(Order order)
    {
        // Places a lottery order and returns the server's status string. It returns "0" when the
        // reply cannot be parsed.
        SimpleClient https = new SimpleClient();

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // If a getter or Encrypt.md5 throws, the error is only logged. The request is still posted
        // with the fields added before the failure.
        try
        {
            
            // The order key is not sent as is; the value of Encrypt.md5 applied to it is sent.
            params.add(new BasicNameValuePair("key", Encrypt.md5(order.getKey())));
            params.add(new BasicNameValuePair("num", order.getNums()));
            params.add(new BasicNameValuePair("orderno", order.getOrderNo()));
            params.add(new BasicNameValuePair("type", order.getType()));
            // trackNum and multiple are turned into text by joining with an empty string.
            params.add(new BasicNameValuePair("trackNum", order.getTrackNum()+""));
            params.add(new BasicNameValuePair("issue", order.getIssue()));
            params.add(new BasicNameValuePair("amount", order.getAmount()));
            params.add(new BasicNameValuePair("uid", order.getId()));
            params.add(new BasicNameValuePair("multiple", order.getMultiple()+""));
            
            Log.i("PayLogDao", " PayLogDao--cpSubmit-->>   num  "+order.getNums()+
                    " orderNo "+order.getOrderNo()+" type "+order.getType()+" trackNum "+order.getTrackNum()+
                    "  issue  "+order.getIssue()+"  amount  "+order.getAmount()+" multiple  "+order.getMultiple()+
                    " uid  "+order.getId());
        }
        catch (Exception e)
        {
            Log.i("PayLogDao", " -----319-----     " + e.getMessage());
            e.printStackTrace();
        }


        https.getHttpClient();

        // Default returned when the reply is not JSON or has no "status".
        String code="0";

        String rst = https.doPost(CP_ADDORDER, params);
        System.out.println(rst);
        Log.i("PayLogDao", " -----325---     " + rst);
        
        try
        {
            JSONObject jObject = new JSONObject(rst);

             // The status must be a JSON string. A numeric status throws ClassCastException, which
             // the JSONException handler does not catch, so it reaches the caller.
             code = (String) jObject.get("status");
        }
        catch (JSONException e)
        {
        	System.out.println(" PLD    331  **********  " + e.getMessage());
            e.printStackTrace();
        }
        // Returns "0" or whatever status text the server sent; it does not check what that text
        // means.
        return code;
    }
    
    /**
     * 发起合买
     * @param order 订单
     * @return
     */
    public static String cpSubmitHM(Order order)
    {
        // Starts a group-buy order. It sends the same base fields as cpSubmit, without trackNum
        // and multiple, plus the four group-buy terms.
        SimpleClient https = new SimpleClient();

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try
        {
            Log.i("PayLogDao", " --HM---337---     ");
            params.add(new BasicNameValuePair("key", Encrypt.md5(order.getKey())));
            params.add(new BasicNameValuePair("num", order.getNums()));
            params.add(new BasicNameValuePair("orderno", order.getOrderNo()));
            params.add(new BasicNameValuePair("type", order.getType()));
            params.add(new BasicNameValuePair("issue", order.getIssue()));
            params.add(new BasicNameValuePair("amount", order.getAmount()));
            params.add(new BasicNameValuePair("uid", order.getId()));
            
            // The group-buy terms come from the Order getters and are sent under the names
            // ticheng, rengou, baodi and mibao.
            params.add(new BasicNameValuePair("ticheng", order.getRoyalties()));
            params.add(new BasicNameValuePair("rengou", order.getSubscription()));
            params.add(new BasicNameValuePair("baodi", order.getGuarantee()));
            params.add(new BasicNameValuePair("mibao", order.getPwProtect()));
           
            
            Log.i("PayLogDao", " PayLogDao--cpSubmit--合买投注 >>   num  "+order.getNums()+
                    " orderNo "+order.getOrderNo()+" type "+order.getType()+" issue "+order.getIssue()+
                    "  amount  "+order.getAmount()+" uid  "+order.getId()+
                    " ticheng  "+order.getRoyalties()+" rengou  "+order.getSubscription()+" baodi  "+order.getGuarantee()
                    +" mibao  "+order.getPwProtect());
        }
        catch (Exception e)
        {
            Log.i("PayLogDao", " --HM---351---合买投注      " + e.getMessage());
            e.printStackTrace();
        }

        // The default here is the empty string, unlike cpSubmit's "0". Callers have to treat "" as
        // the parse-failure result.
        String code = "";
        https.getHttpClient();

     
        String rst = https.doPost(CP_LAUNCHHEMAI, params);
        System.out.println(rst);
        Log.i("PayLogDao", " --HM---359----合买投注   " + rst);
       
        try
        {
            JSONObject jObject = new JSONObject(rst);

            // Like cpSubmit, a non-string status throws ClassCastException, which is not caught
            // here.
            code = (String) jObject.get("status");

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return code;
    }
    
    /**
     * 显示可投合买列表
     * @param type 彩票类型
     * @param num 条目
     * @param page 页数
     * @param orderBy 排序
     * @return
     */
    public static List<Map<String, Object>> showHMList(String type , String num , String page ,String orderBy)
    {
        // Fetches one page of open group buys. The type, num, page and orderBy strings are posted
        // unchanged.
        SimpleClient https = new SimpleClient();
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try
        {
            params.add(new BasicNameValuePair("type", type));
            params.add(new BasicNameValuePair("num", num));
            // The page parameter is a String and hides the static page field, which this method
            // leaves alone.
            params.add(new BasicNameValuePair("page", page));
            params.add(new BasicNameValuePair("orderBy", orderBy));
        }
        catch (Exception e)
        {
            Log.i("PayLogDao", " -----308-----     " + e.getMessage());
            e.printStackTrace();
        }


        https.getHttpClient();

        String rst = https.doPost(CP_SHOWHEMAILIST, params);
        System.out.println(rst);
        Log.i("PayLogDao", " ----showHMList--显示合买列表--     " + rst);

        Map<String, Object> map;
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        
        try
        {
            JSONObject jbarr = new JSONObject(rst);

            // The status must be a JSON integer. Any other type throws ClassCastException; the
            // catch below handles it because it catches Exception.
            int code = (Integer) jbarr.get("status"); 
            Log.i("PayLogDao", " -PLD--showHMList--  " + code);
            // Status 0 yields a one-element list whose map has type "-1", so callers can tell a
            // server refusal apart from an empty result. Any status other than 0 or 1 yields an
            // empty list.
            if (code == 0)
            {
                map = new HashMap<String, Object>();
                map.put("type", "-1");
                list.add(map);
            }
            
            else if(code == 1)
            {   
                // "data" is printed to text and parsed again as an array, so a JSON string holding
                // an array is accepted as well as an actual array.
                JSONArray arr = new JSONArray (jbarr.get("data").toString());
                for (int i = 0; i < arr.length(); i++)
                {
                    map = new HashMap<String, Object>();

                    JSONObject temp = (JSONObject) arr.get(i);

                        map.put("orderno", temp.getString("orderno"));
                        map.put("type", temp.getString("type"));
                        // progress and bonus are kept as doubles; baodi, amount, each and surplus
                        // are read with getInt. A non-numeric value ends the loop at that item.
                        map.put("progress", temp.getDouble("progress"));

                        map.put("baodi", temp.getInt("baodi"));
                        map.put("bonus", temp.getDouble("bonus"));
                        map.put("amount", temp.getInt("amount"));
                        map.put("each", temp.getInt("each"));
                        map.put("surplus", temp.getInt("surplus"));

                        list.add(map);
                        Log.i("PayLogDao", " ---显示合买列表--  "+
                                temp.getString("orderno")+"  彩票类型    "+temp.getString("type")+
                                "  进度  "+temp.getDouble("progress")+"  总金额    "+temp.getDouble("amount")+
                                "  剩余份数    "+temp.getDouble("surplus"));
                }
               
            }
              
        }
        catch (Exception e)
        {
            // This handler catches every Exception, so bad casts or keys give the list as built so
            // far.
            e.printStackTrace();
            Log.i("PayLogDao", " -PLD--450---  " + e.getMessage());
        }
        Log.i("PayLogDao", " -PLD--452---共有数据  " + list.size());
        // The list is either the single "-1" marker, the items parsed so far, or empty.
        return list;
    }
    
    /**
     * 显示合买详情
     * @param orderno 订单编号
     * @param uid 用户编号
     * @return
     */
    public static List<Map<String, Object>> showHMInfo(String orderno ,String uid)
    {
        // Fetches one group buy's details for a user. It returns a list holding at most one map,
        // or the same "-1" marker map as showHMList when the status is 0.
        SimpleClient https = new SimpleClient();
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try
        {
            params.add(new BasicNameValuePair("orderno", orderno));
            params.add(new BasicNameValuePair("uid", uid));
        }
        catch (Exception e)
        {
            Log.i("PayLogDao", " -----412-----     " + e.getMessage());
            e.printStackTrace();
        }

        
        https.getHttpClient();

        String rst = https.doPost(CP_SHOWHEMAIINFO, params);
        System.out.println(rst);
        Log.i("PayLogDao", " ----412***     " + rst);
        
        Map<String, Object> map;
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        
        try
        {
            JSONObject jbarr = new JSONObject(rst);

            // The status must be an Integer. Because the catch takes any Exception, a wrong type
            // ends in an empty list.
            int code = (Integer) jbarr.get("status");
           
            if (code == 0)
            {
                map = new HashMap<String, Object>();
                map.put("type", "-1");
                list.add(map);
            }
            
            else if(code == 1)
            {   
                // "data" is read as text and parsed again as an object, so a JSON string holding
                // an object also works.
                JSONObject jnb = new JSONObject (jbarr.get("data").toString());
                
                map = new HashMap<String, Object>();
                
                    map.put("orderno", jnb.getString("orderno"));
                    map.put("rengou", jnb.getString("rengou"));
                    map.put("ticheng", jnb.getString("ticheng"));
                    // baodi, mibao and amount must be whole numbers for getInt, while rengou and
                    // ticheng are read as strings.
                    map.put("baodi", jnb.getInt("baodi"));
                    map.put("mibao", jnb.getInt("mibao"));
                    map.put("title", jnb.getString("title"));
                    map.put("description", jnb.getString("description"));
                    map.put("type", jnb.getString("type"));

                    map.put("issue", jnb.getString("issue"));
                    map.put("progress", jnb.getDouble("progress"));
                    map.put("amount", jnb.getInt("amount"));
                    map.put("progress", jnb.getDouble("progress"));
                    map.put("bonus", jnb.getDouble("bonus"));
                    map.put("num", jnb.getString("num"));

                    
                    
                    // The map is added only after every key has been read, so a single missing
                    // field leaves the list empty.
                    list.add(map);

                }
               
            }
              
        
        catch (Exception e)
        {
            e.printStackTrace();
            Log.i("PayLogDao", " -PLD--449---  " + e.getMessage());
        }
        return list;
    }
    /**
     * 参与合买
     * @param jointid 合买编号
     * @param uid 用户编号
     * @param num 份数
     * @return
     */
    public static String joinHeMai(String jointid , String uid , String num)
    {
        // Joins a group buy for the given number of shares and returns the status as text.
        SimpleClient https = new SimpleClient();
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try
        {
            params.add(new BasicNameValuePair("jointid", jointid));
            params.add(new BasicNameValuePair("uid", uid));
            params.add(new BasicNameValuePair("num", num));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        
        https.getHttpClient();

        String rst = https.doPost(CP_JOIN, params);
        System.out.println(rst);
        Log.i("PayLogDao", " -----484---  " + rst);
        
        try
        {
            JSONObject jbarr = new JSONObject(rst);

            // rst is reused: on success it becomes the status text, such as "1". If parsing fails,
            // the method returns the raw reply body instead.
            rst = jbarr.get("status").toString() ;
           
        }
              
        
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // Callers may get a status code or a full reply body, so they should compare against known
        // status values only.
        return rst;
    }
    /**
     * 获取期号等信息
     * @param type 彩票类型
     * @param time 日期
     * @return
     */
    public static String getIssue(String type , String time)
    {
        // Looks up the issue for a lottery type and date and returns it packed into a string.
        SimpleClient https = new SimpleClient();
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try
        {
            params.add(new BasicNameValuePair("type", type));
            // The date goes out under "yeardateTime", whatever format the caller passes.
            params.add(new BasicNameValuePair("yeardateTime", time));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        
        https.getHttpClient();
        String rst = https.doPost(CP_ISSUE, params);
        System.out.println(rst);
        Log.i("PayLogDao", " --getIssue- 获取期号等信息--   " + rst);
        
        try
        {
            JSONObject jbarr = new JSONObject(rst);

            // A non-Integer status throws ClassCastException. Only JSONException is caught, so
            // that reaches the caller.
            int code = (Integer) jbarr.get("status");
            Log.i("PayLogDao", " -PLD--showHMList--  " + code);
            if (code == 0)
            {
                // Status 0 is returned as "-1".
                rst = "-1";
                
            }
            
            else if(code == 1)
            {   
                JSONObject arrdata = new JSONObject (jbarr.get("data").toString());
                
                String id = arrdata.get("id").toString() ;
                rst = arrdata.get("issue").toString() ;
                String datetime = arrdata.get("endtime").toString() ;
                // Status 1 returns id, issue and endtime joined by "|". For example id 7, issue
                // 101 and endtime E give "7|101|E". Callers split on "|" and use positions 0, 1
                // and 2.
                rst = id+"|"+rst+"|"+datetime;
                
            }
              
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        
        // Any status other than 0 or 1, or a JSON failure, returns the raw reply text unchanged.
        return rst;
    }

    /**
     * json解析获取所有所有经纬度
     * 
     * @param city
     *            城市汉字
     * @return
     */
    public static List<Map<String, Object>> initValue(UserApplication application, String city)
    {
        // Fetches merchant map points for a city around the app's current position and returns
        // each point's coordinates, name, description and uid.
        SimpleClient https = new SimpleClient();

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // The key field is the first six characters of Encrypt.md5 of the city text alone, so it
        // is the same for every position in one city.
        try
        {
            // 一级 城市汉子
            params.add(new BasicNameValuePair("city", city));
            // 二级 当前经度
            params.add(new BasicNameValuePair("x", application.getLongitude() + ""));
            // 三级 当前纬度
            params.add(new BasicNameValuePair("y", application.getLatitude() + ""));
            // 四级验证
            params.add(new BasicNameValuePair("key", Encrypt.md5(city).substring(0, 6)));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Coordinates are sent as text made by joining the application's longitude and latitude
        // with an empty string.
        https.getHttpClient();

        String rst = https.doPost(MAIN_URL_MAP, params); // 获取商家地址

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        try
        {
            // The reply must contain a string "key" as well as "list". If either is missing, the
            // get throws and no points are returned.
            JSONObject arr = new JSONObject(rst);

            // 五级效验值
            String key = (String) arr.get("key");
            // 六级 数据
            JSONArray jsonArray = arr.getJSONArray("list");

            // Values are stored as the raw JSON objects, with no conversion, so x and y may be
            // numbers or strings depending on the server.
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject listJson = jsonArray.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                // 经度
                map.put("x", listJson.get("x"));
                // 纬度
                map.put("y", listJson.get("y"));
                // 店名
                map.put("title", listJson.get("name"));
                // 描述
                map.put("text", listJson.get("description"));
                // 商家编号
                map.put("id", listJson.get("uid"));
                // 将数据存入集合

                list.add(map);
            }
        }
        catch (JSONException e)
        {
        	System.out.println(" PLD    217  **********  " + e.getMessage());
            e.printStackTrace();
        }
        return list;
    }
 
   
    /**
     * json解析获取所有所有商家数据
     * 
     * @param application
     * @param pageStart
     * @param pageSize
     * @return
     */
    public static List<Map<String, Object>> initValueStore(UserApplication application, int pageStart, int pageSize)
    {
    	// Converts an item offset into a page number. With pageSize 10, offsets 0 to 9 give page
    	// 0, offset 10 gives 1 and then 2, and offset 20 gives 3. Page 1 is never sent. A pageSize
    	// of zero throws ArithmeticException here, before any request is made.
    	int page=pageStart/pageSize;
		if(page>=1){
			page++;
			}
        // Uses the local page, not the static field, so this overload neither reads nor changes
        // the shared paging state.
        SimpleClient https = new SimpleClient();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try
        {
            // 一级 城市汉字
            params.add(new BasicNameValuePair("city", application.getCity()));
            // 二级 当前经度
            params.add(new BasicNameValuePair("x", application.getLongitude() + ""));
            // 三级 当前纬度
            params.add(new BasicNameValuePair("y", application.getLatitude() + ""));
            // 四级 页数 默认从1开始
            params.add(new BasicNameValuePair("page", page + ""));
            // 五级效验码
            params.add(new BasicNameValuePair("key", Encrypt.md5(application.getCity() + page).substring(0, 6)));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        https.getHttpClient();

        String rst = https.doPost(MAIN_URL_STORE, params); // 获取商家

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        try
        {
            // The reply must have "key" and "list". Any JSONException returns the items parsed so
            // far.
            JSONObject arr = new JSONObject(rst);

            // 六级效验值
            String key = (String) arr.get("key");
            // 七级 数据
            JSONArray jsonArray = arr.getJSONArray("list");

            // For each store, the banner address is built by addPrefix and the distance text by
            // distance. Both parse text as numbers and throw NumberFormatException, not
            // JSONException, when the text is not numeric, and that exception escapes this method.
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject listJson = jsonArray.getJSONObject(i);
                // 图片存储类型
                String bm =PayLogDao.addPrefix(listJson.get("type") + "", listJson.get("banner") + "");
                // The map key "distence" is spelled this way and readers must use it as it is.
                Map<String, Object> map = new HashMap<String, Object>();
                // 标识
                map.put("title", listJson.get("name"));
                // 描述
                map.put("text", listJson.get("description"));
                // 距离
                map.put("distence", "距您" + distance(listJson.get("dis") + ""));
                // 访问量
                map.put("visitor", "访问量:" + listJson.get("hit"));
                // 图片地址
                map.put("image", bm);
                // 商家分店id
                map.put("id", listJson.get("id"));
                // 商家总店id
                map.put("uid", listJson.get("uid"));

                // 将数据存入集合

                list.add(map);
            }
        }
        catch (JSONException e)
        {
        	System.out.println(" PLD    217  **********  " + e.getMessage());
        	
            e.printStackTrace();
        }
        return list;
    }
    /**
     * Builds a six-character value from the first element's id and name into its own parameter,
     * then returns true in every case, even when the array is empty and the lookup throws.
     */
    private static boolean verify(String key,JSONArray jsonArray){
    	try {
			key = Encrypt.md5( jsonArray.getJSONObject(0).get("id")+""+jsonArray.getJSONObject(0).get("name")).substring(0, 6);				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
        return true;
    }
  /**
   * 查询列表 
   * @param application
   * @param keyword 关键字
   * @return
   */
  public static  List<Map<String, Object>> SearchList(UserApplication application,int pageStart, int pageSize,String keyword){
	  // Same offset-to-page conversion as initValueStore: pageStart/pageSize, plus one when the
	  // result is at least 1. Offset 30 with size 10 gives page 4.
	  int page=pageStart/pageSize;
	  if(page>=1){
			page++;
			}
	  // The key is the first six characters of Encrypt.md5 of the city joined directly with the
	  // keyword, so it changes with the keyword but not with the page.
	  SimpleClient https = new SimpleClient();

      List<NameValuePair> params = new ArrayList<NameValuePair>();
      try
      {
          // 一级 关键字
          params.add(new BasicNameValuePair("search", keyword));
          // 一级 城市汉字
          params.add(new BasicNameValuePair("city", application.getCity()));
          // 三级 效验值
          params.add(new BasicNameValuePair("key", Encrypt.md5(application.getCity() +keyword).substring(0, 6)));
          // 二级 当前经度
          params.add(new BasicNameValuePair("x", application.getLongitude() + ""));
          // 四级 当前纬度
          params.add(new BasicNameValuePair("y", application.getLatitude() + ""));
          // 五级 页数
          params.add(new BasicNameValuePair("page", page + ""));
      }
      catch (Exception e)
      {
          e.printStackTrace();
      }
  https.getHttpClient();
  // Posts the keyword in the body even though the route already ends in a search path segment.
  String rst = https.doPost(MAIN_URL_SEARCH, params); // 获取商家
  List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
  try
  {
      // The reply shape matches initValueStore: "key" plus a "list" array, mapped to the same
      // display keys.
      JSONObject arr = new JSONObject(rst);

      // 五级效验值
      String key = (String) arr.get("key");
      // 六级 数据
      JSONArray jsonArray = arr.getJSONArray("list");

      // Each item goes through addPrefix and distance, so non-numeric type or dis values throw
      // NumberFormatException out of this method.
      for (int i = 0; i < jsonArray.length(); i++)
      {
          JSONObject listJson = jsonArray.getJSONObject(i);
          // 图片存储类型
          String bm =addPrefix(listJson.get("type") + "", listJson.get("banner") + "");
          Map<String, Object> map = new HashMap<String, Object>();
          // 标识
          map.put("title", listJson.get("name"));
          // 描述
          map.put("text", listJson.get("description"));
          // 距离
          map.put("distence", "距您" + distance(listJson.get("dis") + ""));
          // 访问量
          map.put("visitor", "访问量:" + listJson.get("hit"));
          // 图片地址
          map.put("image", bm);
          // 商家分店id
          map.put("id", listJson.get("id"));
          // 商家总店id
          map.put("uid", listJson.get("uid"));

          // 将数据存入集合

          list.add(map);
      }
  }
  catch (JSONException e)
  {
      e.printStackTrace();
  }
  return list;
  }
    /**
     * 获取一级成及页面分类
     * @param type 
     * @return
     */
    public static List<Map<String, Object>> getTypeName(String type )
    {
        // Fetches the top-level category names for a page type as id and title pairs.
        SimpleClient https = new SimpleClient();

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try
        {
            params.add(new BasicNameValuePair("type", type));
            // The key is built from a fixed string, so it is the same on every call and depends on
            // no argument.
            params.add(new BasicNameValuePair("key", Encrypt.md5("key"+"lglf").substring(0, 6)));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        https.getHttpClient();

        String rst = https.doPost(MAIN_URL_TYPENAME, params); // 获取列表

        Log.i("PayLogDao", "    372***     " + rst);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        
        try
        {
            // The reply must carry "key" and "list"; the key is read but nothing else is done with
            // it.
            JSONObject arr = new JSONObject(rst);

            // 六级验证码 暂时没有用
            String key = (String) arr.get("key");
            // 字段
            JSONArray jsonArray = arr.getJSONArray("list");

            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject listJson = jsonArray.getJSONObject(i);
            
                Map<String, Object> map = new HashMap<String, Object>();
                // id
                map.put("id", listJson.get("id"));
                // 标题
                map.put("title", listJson.get("title"));
               
                // 将数据存入集合

                list.add(map);
            }
        }
        catch (JSONException e)
        {
        	Log.i("PayLogDao", "    386***     "+e.getMessage());
            e.printStackTrace();
        }
        return list;
    }
    /**
     * 获取二级分类及页面分类
     * @param id 一级分类编号
     * @return
     */
    public static List<Map<String, Object>> getTypeSubName(String id )
    {
        // Fetches the subcategories of one category id as id and title pairs; no key is sent.
        SimpleClient https = new SimpleClient();

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try
        {
            params.add(new BasicNameValuePair("id", id));
          
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        https.getHttpClient();

        String rst = https.doPost(MAIN_URL_TYPESUBNAME, params); // 获取列表

        Log.i("PayLogDao", "    405***     " + rst);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        
        try
        {
            // Unlike getTypeName, no "key" is read from the reply; only the "list" array is
            // required.
            JSONObject arr = new JSONObject(rst);

            // 字段
            JSONArray jsonArray = arr.getJSONArray("list");

            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject listJson = jsonArray.getJSONObject(i);
            
                Map<String, Object> map = new HashMap<String, Object>();
                // id
                map.put("id", listJson.get("id"));
                // 标题
                map.put("title", listJson.get("title"));
               
                // 将数据存入集合

                list.add(map);
            }
        }
        catch (JSONException e)
        {
        	Log.i("PayLogDao", "   421***     "+e.getMessage());
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * 获取地区
     * @param city 城市
     * @return
     */
    public static List<Map<String, Object>> getCityArea(String city )
    {
        // Fetches the districts of a city as name and id pairs.
        SimpleClient https = new SimpleClient();

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try
        {
            params.add(new BasicNameValuePair("city", city));
          
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        https.getHttpClient();

        String rst = https.doPost(MAIN_URL_CITYAREA, params); // 获取列表

        Log.i("PayLogDao", "    440***     " + rst);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        
        try
        {
            // This reply is a bare JSON array, not an object with a "list" key, so the parse
            // differs from the other portal routes.
            JSONArray jsonArray = new JSONArray(rst);

            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject listJson = jsonArray.getJSONObject(i);
            
                Map<String, Object> map = new HashMap<String, Object>();
                // 区县
                map.put("cityarea", listJson.get("qu"));
                // id
                map.put("id", listJson.get("id"));
               
                // 将数据存入集合
                Log.i("PayLogDao", "    452***     " + listJson.get("qu"));
                list.add(map);
            }
        }
        catch (JSONException e)
        {
        	Log.i("PayLogDao", "    452***     "+e.getMessage());
            e.printStackTrace();
        }
        return list;
    }
    /**
     * 获取商家信息
     * @param uid 商家编号
     * @return
     */
    public static List<Map<String, Object>> shopInfo(String uid )
    {
        // Fetches one merchant's goods. The shop-level image, branch id and coordinates are copied
        // into every goods map.
        SimpleClient https = new SimpleClient();

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // The key is the first six characters of Encrypt.md5 of the uid followed by a fixed
        // suffix.
        try
        {
            // 商家编号
            params.add(new BasicNameValuePair("uid", uid+""));
            // 四级验证
            params.add(new BasicNameValuePair("key", Encrypt.md5(uid+"lglf").substring(0, 6)));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        https.getHttpClient();

        String rst = https.doPost(MAIN_URL_SHOPINFO, params); // 获取商品
        

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        try
        {
            // img, businessid, x, y and key must all be JSON strings. A numeric x or y makes a
            // cast throw ClassCastException, which the JSONException handler does not catch.
            JSONObject arr = new JSONObject(rst);
            // 商家图片
            String jsonimg = (String) arr.get("img");
            // 商家分店编号
            String jsonbusinesid = (String) arr.get("businessid");
            // 商家x坐标
            String jsox = (String) arr.get("x");
            // 商家Y坐标
            String jsoy = (String) arr.get("y");
            // 六级验码
            String key = (String) arr.get("key");
            // 商品列表
            JSONArray jsonArray = arr.getJSONArray("good");

                // Each goods map repeats the same shop fields, so any single item is enough for
                // the shop's banner and location. An empty "good" array gives an empty list and
                // those shop fields are lost.
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject listJson = jsonArray.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    // 商品id
                    map.put("id", listJson.get("id"));
                    // 商品标题
                    map.put("title", listJson.get("title"));
                    // 商品图片id
                    map.put("image", listJson.get("cover_id"));
                    // 商品本地销售价格
                    map.put("sell_price", listJson.get("sell_price"));
                    // 商品市场价格
                    map.put("market_price", listJson.get("market_price"));
                    // 商品分店轮播图片
                    map.put("banner", jsonimg);
                    // 商品分店编号
                    map.put("businessid", jsonbusinesid);
                    // 商品分店x坐标
                    map.put("x", jsox);
                    // 商品分店Y坐标
                    map.put("y", jsoy);
    
                    // 将数据存入集合
    
                    list.add(map);
                }
        }
        catch (JSONException e)
        {
        	System.out.println(" PLD    217  **********  " + e.getMessage());
        	
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * Typed store query. It computes the page into the shared static field, posts the category,
     * position and page, and keeps each store's raw "good" value for the one-argument overload.
     */
    public static List<Map<String, Object>> initValueStore(UserApplication application, int pageStart, int pageSize,int type)
    {
        // Offset 1 resets page to 1. Offsets of at least pageSize give pageStart/pageSize + 1, so
        // offset 20 with size 10 gives 3. Any other offset, such as 0 or 5 with size 10, leaves
        // page at its previous value from an earlier call.
        if(pageStart==1)
        {
            page=1; 
        }
        else if(pageStart>=pageSize)
        {
            // pageSize 0 with an offset other than 1 reaches this division and throws
            // ArithmeticException, which escapes the method because it is thrown outside the try
            // blocks.
            page=(pageStart/pageSize)+1;
        }
        
        // From here on, the static page decides both the page field and the key, so concurrent
        // callers share one value.
        SimpleClient https = new SimpleClient();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try
        {
            // 分类编号
            params.add(new BasicNameValuePair("id", type + ""));
            // 二级 城市汉字
            params.add(new BasicNameValuePair("city", application.getCity()));
            // 二级 当前经度
            params.add(new BasicNameValuePair("x", application.getLongitude() + ""));
            // 三级 当前纬度
            params.add(new BasicNameValuePair("y", application.getLatitude() + ""));
            // 四级 页数 默认从1开始
            params.add(new BasicNameValuePair("page", page + ""));
            // 固定为0
            params.add(new BasicNameValuePair("pages", 0 + ""));
            // 五级效验码 
            params.add(new BasicNameValuePair("key", Encrypt.md5(application.getCity() + page).substring(0, 6)));
            // Logs every posted value. The key is computed a second time the same way, the first
            // six characters of Encrypt.md5 of city plus page.
            Log.i("PayLogDao", "    531***     " + type+"/"+application.getCity()+"/"+application.getLongitude()+"/"+
                    application.getLatitude()+"/"+page+"/"+ 0 + "/"+Encrypt.md5(application.getCity() + page).substring(0, 6));
        }
        catch (Exception e)
        {
            // Parameter errors are only logged, and the request is still posted with whatever
            // fields were added before the failure.
            Log.i("PayLogDao", "    533***     " + e.getMessage());
        }
        https.getHttpClient();

        String rst = https.doPost(MAIN_URL_TYPE, params); // 获取商家
        Log.i("PayLogDao", "    537***     " + rst);
        
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Log.i("PayLogDao", "    539***     " + rst);
        try
        {
            // Requires "key" and "list". A JSONException returns the items parsed so far and is
            // only logged.
            JSONObject arr = new JSONObject(rst);

            // 六级效验值
            String key = (String) arr.get("key");
            // 七级 数据
            JSONArray jsonArray = arr.getJSONArray("list");

            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject listJson = jsonArray.getJSONObject(i);
  
                // "type" is taken from application.getUrl(), not from the reply, so every item
                // carries the same value. "good" is stored unparsed for initValueStore(Object).
                Map<String, Object> map = new HashMap<String, Object>();
                // 标识
                map.put("type", application.getUrl());
                // 标题
                map.put("name", listJson.get("name"));
                // 距离
                map.put("distence", "距您" + distance(listJson.get("dis") + ""));
                // 县级
                map.put("city_area", listJson.get("qu"));
                // 分店编号
                map.put("uid", listJson.get("uid"));
                //商品信息
                map.put("good", listJson.get("good"));
                
                // 将数据存入集合

                list.add(map);
            }
        }
        catch (JSONException e)
        {
            Log.i("PayLogDao", "   571***     " + e.getMessage());
        }

        return list;
    }
    
    /**
     * Turns a JSON array of goods into display maps. It takes a plain Object, and anything other
     * than a JSONArray throws ClassCastException, which escapes the method.
     */
    public static List<Map<String, Object>> initValueStore( Object object)
    {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        try
        {
                // null is accepted by the cast and then fails on length() with
                // NullPointerException, which is not caught here.
                JSONArray jsonArray = (JSONArray) object;
                for (int i = 0; i < jsonArray.length(); i++)
                {

                    JSONObject goodJson = jsonArray.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    // 标题
                    map.put("title", goodJson.get("title"));
                    //销售价格                                            
                    map.put("sell_price", goodJson.get("sell_price"));
                    //市场价格                                            
                    map.put("market_price", goodJson.get("market_price"));
                    //图片                                            
                    map.put("image", goodJson.get("cover_id"));
                    //商品ID                                            
                    map.put("id", goodJson.get("id"));
                    //商品来源类型
                    if(Integer.parseInt(goodJson.get("type").toString())==2 )
                    {
                        // A source type of 2 becomes "mt" and any other number becomes "local". A
                        // type value that is not numeric text throws NumberFormatException out of
                        // the method.
                        map.put("type", "mt");
                    }
                    else
                    {
                        map.put("type", "local");
                    }
                    
                    
    
                    // 将数据存入集合
    
                    list.add(map);
                }
            
        }
        catch (JSONException e)
        {
        	System.out.println(" PLD    386  **********  " + e.getMessage());
            e.printStackTrace();
        }
        return list;
    }
    /**
     * 添加前缀
     * @param imagetype 标识
     * @param url
     * @return
     */
    private static String addPrefix(String imagetype,String url){
    	// A type of 1 means the banner is a file name that must be joined to the portal's upload
    	// folder address. Any other number returns the url unchanged. Non-numeric type text throws
    	// NumberFormatException.
    	if(Integer.parseInt(imagetype)==1){
			url = "http://www.portal.example/Uploads/Picture/"+url;
		}
    	return url;
    }
    /**
     * Formats a distance in metres for display, using only the integer part. "1234.56" becomes
     * "1234" and then "1.2公里". "750" becomes "750米". Anything from 0 to 499 becomes "<500米".
     */
    private static String distance(String dis){
    	
    	
    	// The integer part is taken as text, so fractions are dropped, not rounded: "499.9"
    	// becomes 499 and counts as under 500.
    	String s = dis.split("\\.")[0];
    	double m =Double.valueOf(s);
		// A negative value matches no branch and is returned as it came in, for example "-20".
		// Non-numeric text throws NumberFormatException from Double.valueOf.
		if(m>=0&&m<500){
			s = "<500米";
		}else if(m>=500&&m<1000){
			s =  s+"米";
					
		}else if(m>=1000)
		{
			// Kilometres come from cutting the text: everything but the last three digits, a dot,
			// then the first of those three. "12345" becomes "12.3公里" and "1000" becomes "1.0公里".
			// The digit is truncated, not rounded.
			s = s.substring(0, s.length() - 3) + "."+s.substring(s.length()-3, s.length()-2) + "公里";
		}
    	return s;
    }
    /**
     * Downloads an image over a plain HttpURLConnection and decodes it. It returns null on a bad
     * URL, on an I/O error, or when BitmapFactory cannot decode the data.
     */
    public static Bitmap getHttpBitmap(String url)
    {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try
        {
            myFileUrl = new URL(url);
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            // A malformed address returns null at once, without trying to connect.
            return bitmap;
        }
        try
        {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            // A connect timeout of 0 means no timeout, so a host that never answers blocks the
            // calling thread.
            conn.setConnectTimeout(0);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null for data it cannot decode. That null is returned as is,
            // with no exception.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 获取投注记录
     * @param userid 用户编号
     * @param num 条目
     * @param page 页面编号
     * @param status 投注编号
     * @return
     */
    public static List<Map<String, Object>> bettingRecord(int userid, String num, String page, String status)
    {
        // Fetches one page of a user's betting records filtered by status, with items taken from
        // the reply's "data" array.
        SimpleClient https = new SimpleClient();

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try
        {
            // The int user id is sent as text. status is already a String, so String.valueOf makes
            // no change, and a null status becomes the text "null".
            params.add(new BasicNameValuePair("uid", String.valueOf(userid)));
            params.add(new BasicNameValuePair("status", String.valueOf(status)));
            params.add(new BasicNameValuePair("num", num));
            params.add(new BasicNameValuePair("page", page));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        https.getHttpClient();

        String rst = https.doPost(CP_URL_ACCOUNT_BETTING_RECORD, params);
        System.out.println(rst);

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        try
        {
            // The reply must be an object with a "data" array. If it is missing, the list comes
            // back empty.
            JSONArray jsonArray = new JSONObject(rst).getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject listJson = jsonArray.getJSONObject(i);

                Map<String, Object> map = new HashMap<String, Object>();
                // 订单编号
                map.put("orderno", listJson.get("orderno"));
                // 类型
                map.put("type", listJson.get("lotteryType"));
                // 状态
                map.put("status", listJson.get("status"));
                // 投注时间
                map.put("addtime", listJson.get("addtime"));
                // 投注金额
                map.put("money", listJson.get("money"));
                // 是否合买
                map.put("join", listJson.get("join"));

                // 将数据存入集合

                list.add(map);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return list;
    }
    /**
     * 显示投注记录详情
     * @param orderNo 订单编号
     * @return
     */
    public static List<Map<String, Object>> bettingRecordInfo(String orderNo)
    {
        
        // Fetches the details of one betting order and returns a list holding at most one map. The
        // bet numbers are flattened into a single string.
        SimpleClient https = new SimpleClient();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Built only once the reply parses. If parsing fails before that point, it stays null and
        // is not used.
        StringBuilder sb = null;
        try
        {
            params.add(new BasicNameValuePair("orderno", orderNo));
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        https.getHttpClient();

        String rst = https.doPost(CP_URL_ACCOUNT_BETTING_INFO, params);
        System.out.println(rst);
        Log.i("PayLogDao", "--投注记录详情--bettingRecordInfo-->>" + rst);

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        try
        {
            JSONObject arr = new JSONObject(rst);
            

            Map<String, Object> map = new HashMap<String, Object>();
            // 奖金
            map.put("bonus", arr.get("bonus"));

            map.put("type", arr.get("type"));
            map.put("issue", arr.get("issue"));
            map.put("time", arr.get("time"));
            map.put("money", arr.get("money"));
            map.put("status", arr.get("status"));
            map.put("multiple", arr.get("multiple"));
            map.put("orderno", arr.get("orderno"));
            map.put("lotteryNum", arr.get("lotteryNum"));
            // "num" is printed to text and parsed again as an array of objects, each with its own
            // "num" field.
            JSONArray jsonArray = new JSONArray(arr.get("num").toString());
            sb = new StringBuilder();
            sb.append("");

            // 各注号码以"-"拼接
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject listJson = jsonArray.getJSONObject(i);

                // Every entry is prefixed with "-", so the result starts with a dash. Entries
                // "1,2" and "3,4" become "-1,2-3,4", and an empty array gives "".
                sb.append("-");
                sb.append(listJson.get("num"));

            }
            String numString = sb.toString();
            map.put("num", numString);
            // The map is added only after every field and the number loop succeed, so one bad
            // field gives an empty list.
            list.add(map);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 获取银行卡信息
     * @param uid 用户编号
     * @return
     */
    public static List<Map<String, Object>> getBank(String uid)
    {
        // Fetches a user's bank-card details. It returns a single map that always has "status" and
        // has the card fields only when status is "1".
        SimpleClient https = new SimpleClient();

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try
        {
            params.add(new BasicNameValuePair("uid", uid));
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        https.getHttpClient();

        String rst = https.doPost(CP_URL_ACCOUNT, params);

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        try
        {
            JSONObject arr = new JSONObject(rst);
            String status = arr.get("status").toString();
            Map<String, Object> map = new HashMap<String, Object>();
            // The status is compared as text, so a numeric 1 and a string "1" both match.
            if (status.equals("1"))
            {
                JSONObject jsonObject = arr.getJSONObject("data");
                // 姓名
                map.put("name", jsonObject.get("name"));
                // 银行名称
                map.put("bankName", jsonObject.get("bankName"));
                // 账号
                map.put("bankNo", jsonObject.get("bankNo"));
                // 地址
                map.put("city", jsonObject.get("city"));

            }
            // Other statuses still produce a map, holding only "status". An empty list means the
            // reply could not be parsed.
            map.put("status", status);

            list.add(map);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return list;
    }
    
    /**
     * @param type 1 添加, 2 修改
     * @param application 总应用
     * @param content验证码
     * @param name 姓名
     * @param bankName 银行名称
     * @param bankNo 银行帐号
     * @param city 地区
     * @return
     */
    public static String addAccount(int type,UserApplication application,String content,
            String name,String bankName,String bankNo,String city)
    {
        // Adds (type 1) or changes (type 2) the user's bank card, using the phone and user id from
        // the application and the verification content. It returns the status text.
        SimpleClient https = new SimpleClient();
       
        String result="";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        
        try
        {
            params.add(new BasicNameValuePair("phone", application.getPhone()));
            params.add(new BasicNameValuePair("content", content));
            params.add(new BasicNameValuePair("uid", String.valueOf(application.getUserid())));
            params.add(new BasicNameValuePair("name", name));
            params.add(new BasicNameValuePair("bankName", bankName));
            params.add(new BasicNameValuePair("bankNo", bankNo));
            params.add(new BasicNameValuePair("city", city));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        https.getHttpClient();
        // Stays "" for a type other than 1 or 2. The parse below then fails, and the method
        // returns "" without posting anything.
        String rst = "";
        
        // Both branches send the same parameters; only the endpoint differs.
        if(type==1)
        {
            rst = https.doPost(CP_URL_ACCOUNT_ADD, params);
        }
        else if(type==2)
        {
            rst = https.doPost(CP_URL_ACCOUNT_UPDATE, params);
        }
       
        Log.i("PayLogDao", "    372***     " + rst);

        try
        {
            // getString accepts a numeric status and returns it as text. On any JSON failure,
            // result stays "".
            JSONObject jObject = new JSONObject(rst);

             result = jObject.getString("status"); 

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 激活银行卡信息
     * @param amount 一级款项
     * @param application 总应用
     * @param content 二级验证码
     * @return
     */
    public static String affirmCount(UserApplication application,String content,String amount)
    {
        // Posts the phone, user id, verification content and amount to the counter activation
        // endpoint, and returns the status text, or "" if the reply cannot be parsed.
        SimpleClient https = new SimpleClient();
        
        String result="";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        
        try
        {
            params.add(new BasicNameValuePair("phone", application.getPhone()));
            params.add(new BasicNameValuePair("content", content));
            params.add(new BasicNameValuePair("uid", String.valueOf(application.getUserid())));
            params.add(new BasicNameValuePair("amount", amount));
           
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        https.getHttpClient();
        String rst = "";
        
       
            rst = https.doPost(CP_URL_ACCOUNT_AFFIRM, params);
        
        
       
        Log.i("PayLogDao", "    372***     " + rst);

        try
        {
            JSONObject jObject = new JSONObject(rst);

             result = jObject.getString("status"); 

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 获取彩金明细
     * @param userid 用户ID
     * @param num `条目`
     * @param page 页数
     * @return
     */
    public static List<Map<String, Object>> detailList(int userid, String num, String page)
    {
        // Fetches one page of a user's prize-money entries, with remark, time and amount taken
        // from the reply's "data" array.
        SimpleClient https = new SimpleClient();

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try
        {
            params.add(new BasicNameValuePair("uid", String.valueOf(userid)));
            params.add(new BasicNameValuePair("num", num));
            params.add(new BasicNameValuePair("page", page));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        https.getHttpClient();

        String rst = https.doPost(CP_URL_DETAIL, params);
        System.out.println(rst);

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        try
        {
            // A missing "data" array gives an empty list. A bad item keeps the items read before
            // it.
            JSONArray arr = new JSONObject(rst).getJSONArray("data");

            for (int i = 0; i < arr.length(); i++)
            {
                JSONObject listJson = arr.getJSONObject(i);

                Map<String, Object> map = new HashMap<String, Object>();
                // 备注
                map.put("remark", listJson.get("remark"));
                // 添加时间
                map.put("addtime", listJson.get("addtime"));
                // 彩金
                map.put("amount", listJson.get("amount"));
                
                // 将数据存入集合

                list.add(map);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 获取彩票最新开奖
     * @param type 获取类型
     * @return
     */
    public static List<Map<String, Object>> kaiJianglList(String type)
    {
        // Fetches the latest draws for a lottery type.
        SimpleClient https = new SimpleClient();

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try
        {
            params.add(new BasicNameValuePair("type", type));
            // The count is fixed at "10" and cannot be changed by callers.
            params.add(new BasicNameValuePair("num", "10"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        https.getHttpClient();

        String rst = https.doPost(CP_URL_KAIJIANG, params);

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        try
        {
            JSONArray jsonArray = new JSONObject(rst).getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject listJson = jsonArray.getJSONObject(i);

                Map<String, Object> map = new HashMap<String, Object>();
                // 开奖号码
                map.put("lotterynum", listJson.get("lotterynum"));
                // 期号
                map.put("issue", listJson.get("issue"));
                // 开奖时间
                map.put("lotterytime", listJson.get("lotterytime"));
                // 彩票类型
                map.put("type", listJson.get("type"));
                // 将数据存入集合
                
                list.add(map);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 获取各彩种开奖号码
     * @return
     */
    public static List<Map<String, Object>> kaiJiangl()
    {
        // Fetches the latest winning numbers for every lottery type. It takes no arguments.
        SimpleClient https = new SimpleClient();

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try
        {
            // A fixed text value is sent in the "phone" field, so every call posts the same
            // request.
            params.add(new BasicNameValuePair("phone", "彩票"));
           
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        https.getHttpClient();

        String rst = https.doPost(CP_URL_KAI, params);

        System.out.println(rst);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        try
        {
            JSONArray jsonArray = new JSONObject(rst).getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject listJson = jsonArray.getJSONObject(i);

                Map<String, Object> map = new HashMap<String, Object>();
                // 名称
                map.put("name", listJson.get("name"));
                // 开奖号码
                map.put("num", listJson.get("num"));
                // 期号
                map.put("issue", listJson.get("issue"));
                // 开奖时间
                map.put("lotterytime", listJson.get("lotterytime"));
                // 彩票类型
                map.put("type", listJson.get("type"));
        
                // 将数据存入集合

                list.add(map);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * 获取追号方案列表
     * @param uid 用户编号
     * @return
     */
    public static List<Map<String, Object>> ZhuiHao(String uid)
    {
        // Fetches a user's chase plans from the "data" array. Values are stored as raw JSON
        // objects.
        SimpleClient https = new SimpleClient();

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try
        {
            params.add(new BasicNameValuePair("uid", uid));
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        https.getHttpClient();

        String rst = https.doPost(CP_URL_ZHUIHAO, params);
        System.out.println(rst);

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        try
        {
            JSONArray jsonArray = new JSONObject(rst).getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject listJson = jsonArray.getJSONObject(i);

                Map<String, Object> map = new HashMap<String, Object>();
                // 已追期数
                map.put("amount", listJson.get("amount"));
                // 已追金额
                map.put("base", listJson.get("base"));
                // 剩余期数
                map.put("total", listJson.get("total"));
                // 彩票编号
                map.put("orderno", listJson.get("orderno"));
                // 添加时间
                map.put("addtime", listJson.get("addtime"));
                // 类型
                map.put("type", listJson.get("type"));

                // 将数据存入集合

                list.add(map);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return list;
    }
    
    /**
     * 显示追号方案详情
     * @param orderno 订单编号
     * @return
     */
    public static List<Map<String, Object>> ZhuiHaoInfo(String orderno)
    {
        // Fetches one chase plan and merges its "info" and "data" objects into a single map. The
        // list holds that map, or nothing if either object is missing.
        SimpleClient https = new SimpleClient();

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try
        {
            params.add(new BasicNameValuePair("orderno", orderno));
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        https.getHttpClient();

        
        String rst = https.doPost(CP_URL_ZHUIHAO_INFO, params);
        System.out.println(rst);

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        try
        {
            // The plan's amount is stored as "amount" from info and the done count as "damount"
            // from data, because both objects use the key "amount".
            JSONObject jsonObject = new JSONObject(rst);
            JSONObject info=jsonObject.getJSONObject("info");
            JSONObject data=jsonObject.getJSONObject("data");

                Map<String, Object> map = new HashMap<String, Object>();
                // 已追期数
                map.put("damount", data.get("amount"));
                // 总注数
                map.put("amount", info.get("amount"));
                // 单注金额
                map.put("base", info.get("base"));
                // 剩余期数
                map.put("total", info.get("total"));
                // 彩票编号
                map.put("orderno", data.get("orderno"));
                // 添加时间
                map.put("addtime", info.get("addtime"));
                // 期号
                map.put("issue", data.get("issue"));
                // 彩票类型
                map.put("type", info.get("type"));
                // 奖金
                map.put("sumBonus", info.get("sumBonus"));
                // 状态
                map.put("status", data.get("status"));
                
                // 将数据存入集合

                list.add(map);
          
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return list;
    }
   
    /**
     * 查询推广信息
     * @param application 总应用
     * @return
     */
    public static List<Map<String, Object>> CheckTuiGuang(UserApplication application)
    {
        // Looks up the current user's promotion binding. It returns one map that always has
        // "status", and has name and agentId only when status is "1".
        SimpleClient https = new SimpleClient();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try
        {           
            params.add(new BasicNameValuePair("uid", String.valueOf(application.getUserid())));            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        https.getHttpClient();

        String rst = https.doPost(CP_CHECK_TUIGUANG, params);
        System.out.println(rst);

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        try
        {
            JSONObject arr = new JSONObject(rst);
            String status = arr.get("status").toString();
            Map<String, Object> map = new HashMap<String, Object>();

            // Any status other than "1" leaves just the status in the map.
            if (status.equals("1"))
            {
                //data  
                JSONObject jsonObject = arr.getJSONObject("data");
                //姓名
                map.put("name", jsonObject.get("name"));
                //编号
                map.put("agentId", jsonObject.get("agentId"));

            }  

            
                // Status is put in after the data fields, so it is present whichever branch ran.
                map.put("status",status);
           
            list.add(map);
           
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 查询人的推广信息
     * @param agentId 推广编号
     * @return
     */
    public static List<Map<String, Object>> CheckTuiGuangRen(String agentId)
    {
        // Looks up a promoter by agentId on the same endpoint as CheckTuiGuang. The status is
        // reduced to "1" with details, or "2" without.
        SimpleClient https = new SimpleClient();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try
        {           
            params.add(new BasicNameValuePair("agentId", agentId));            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        https.getHttpClient();

        String rst = https.doPost(CP_CHECK_TUIGUANG, params);
        Log.i("PayLogDao", "---CheckTuiGuangRen--->>" +rst);

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        try
        {
            JSONObject arr = new JSONObject(rst);
            String status = arr.get("status").toString();
            Map<String, Object> map = new HashMap<String, Object>();

            // Status "2" is passed through as is.
            if (status.equals("2")) //没合约
            {
                map.put("status",status);
            }
            else if (status.equals("1"))
            {
                //当前位置是已经绑定
                //data  
                JSONObject jsonObject = arr.getJSONObject("data");
                //姓名
                map.put("name", jsonObject.get("name"));
                //编号
                map.put("agentId", jsonObject.get("agentId"));

                // Status "1" comes with name and agentId from "data". A missing "data" throws and
                // leaves the list empty.
                map.put("status",status);
            }  
            else
            {
                //没绑定
                map.put("status","2");
            }
           
            // Any status other than "1" or "2" has already been stored as "2", so callers only
            // ever see those two values.
            list.add(map);
           
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return list;
    }
    /**
     * 进行绑定
     * @param application 总应用
     * @param num 推广编号
     * @return
     */
    public static List<Map<String, Object>> BingTuiGuang(UserApplication application,String num)
    {
        // Binds the current user to the given promoter number and returns a one-map list holding
        // only the reply's status text.
        SimpleClient https = new SimpleClient();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try
        {           
            params.add(new BasicNameValuePair("uid", String.valueOf(application.getUserid())));
            params.add(new BasicNameValuePair("agentId", num));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        https.getHttpClient();

        String rst = https.doPost(CP_BANG_TUIGUANG, params);
        System.out.println(rst);

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        try
        {
            JSONObject arr = new JSONObject(rst);
            String status = arr.get("status").toString();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("status",status);
           
            list.add(map);
           
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 获取用户余额
     * @param application 总应用
     * @return
     */
    public static List<Map<String, Object>> GetYe(UserApplication application)
    {
        // Fetches the current user's balance from "data". The list holds one map with "balance",
        // or nothing if the reply cannot be parsed.
        SimpleClient https = new SimpleClient();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try
        {           
            params.add(new BasicNameValuePair("uid", String.valueOf(application.getUserid())));
           
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        https.getHttpClient();

        String rst = https.doPost(CP_YE, params);

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        try
        {
            JSONObject jsonObject = new JSONObject(rst).getJSONObject("data");
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("balance",jsonObject.get("balance"));
           
            list.add(map);
           
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return list;
    }
    
    /**
     * 赠送彩票
     * @param orderId 订单编号
     * @param phone 用户手机
     * @return
     */
    public static List<Map<String, Object>> giveLottery(String orderId , String phone)
    {
        // Gives a lottery order to a phone number and returns one map with the reply's code and
        // msg as text.
        SimpleClient https = new SimpleClient();
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try
        {           
            params.add(new BasicNameValuePair("orderno", orderId));
            params.add(new BasicNameValuePair("phone", phone));
           
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        https.getHttpClient();
        String rst = https.doPost(CP_GIVE, params);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        try
        {
            JSONObject arr = new JSONObject(rst);
            // The reply must carry both "code" and "msg". If either is missing, the list is
            // returned empty.
            String code = arr.get("code").toString();
            String msg = arr.get("msg").toString();
            Map<String, Object> map = new HashMap<String, Object>();
            
            map.put("code",code);
            map.put("msg",msg);
           
            list.add(map);
           
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return list;
    }
    
    
    /**
     * 赠送彩票
     * @param phone 用户手机
     * @param uid 用户id
     * @return
     */
    public static List<Map<String, Object>> giveLotteryUser(String phone , String uid)
    {
        // Gives a lottery ticket to a user by phone and uid, on its own endpoint, and returns the
        // reply's code and msg as text in a one-map list, or an empty list on a parse failure.
        SimpleClient https = new SimpleClient();
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try
        {           
            params.add(new BasicNameValuePair("phone", phone));
            params.add(new BasicNameValuePair("uid", uid));
           
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        https.getHttpClient();
        String rst = https.doPost(CP_GIVEUSER, params);
        System.out.println(rst);
        
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        try
        {
            JSONObject arr = new JSONObject(rst);
            String code = arr.get("code").toString();
            String msg = arr.get("msg").toString();
            Map<String, Object> map = new HashMap<String, Object>();
            
            map.put("code",code);
            map.put("msg",msg);
           
            list.add(map);
           
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return list;
    }

}
