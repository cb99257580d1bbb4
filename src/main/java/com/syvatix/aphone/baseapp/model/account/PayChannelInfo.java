/*
 * Holds one payment channel as an integer code and maps that code to drawable resources and a pay
 * type. valueOf turns a JSON array of objects carrying a "channel" key into a list of instances,
 * keeping only the five ChannelType codes. getIcon, getPayIcon and getPayType then switch on the
 * stored code and return -1 for any other value. The no-argument constructor leaves the code at 0,
 * which matches no channel.
 */
package com.syvatix.aphone.baseapp.model.account;

import com.syvatix.aphone.baseapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayChannelInfo {
    /**
     * Set only by the int constructor; the default constructor leaves it 0.
     */
    private int _type;
    /**
     * A new code must be added to isInChannel and to each switch below. Otherwise valueOf drops it
     * or the getters return -1.
     */
    public static class ChannelType{
        public final static int TENPAY=4;
        public final static int WXPAY=6;
        public final static int ALIPAY=2;
        public final static int UNIONPAY=10;
        public final static int YIJIPAY=3;
    }

    public PayChannelInfo(int type) {
       _type=type;
    }
    public PayChannelInfo(){
    }
    public int getType(){
        return _type;
    }

    /**
     * 获取渠道对应图标
     * @return
     */
     public int getIcon(){
        // -1 marks an unknown channel. For example, code 6 yields acc_ico_11, while 0 falls to
        // default and returns -1.
        int icon=-1;
        switch (_type){
            case ChannelType.UNIONPAY:
                icon=R.drawable.acc_ico_05;
                break;
            case ChannelType.YIJIPAY:
                icon=R.drawable.acc_ico_04;
                break;
            case ChannelType.TENPAY:
                icon=R.drawable.acc_ico_09;
                break;
            case ChannelType.ALIPAY:
                icon=R.drawable.acc_ico_10;
                break;
            case ChannelType.WXPAY:
                icon=R.drawable.acc_ico_11;
                break;
            default:
                break;
        }
        return icon;
    }

    /**
     * 获取支付渠道对应图标
     * @return
     */
    public int getPayIcon(){
        // Uses the same five codes as getIcon but a separate set of drawables; unknown codes also
        // return -1.
        int icon=-1;
        switch (_type){
            case ChannelType.UNIONPAY:
                icon=R.drawable.zgyl;
                break;
            case ChannelType.YIJIPAY:
                icon=R.drawable.yjf;
                break;
            case ChannelType.TENPAY:
                icon=R.drawable.cft;
                break;
            case ChannelType.ALIPAY:
                icon=R.drawable.zfb;
                break;
            case ChannelType.WXPAY:
                icon=R.drawable.wxzf;
                break;
            default:
                break;
        }
        return icon;
    }

    /**
     * 获取支付类型
     * @return
     */
    public int getPayType(){
        // Returns the stored code unchanged when it is one of the five channels, otherwise -1. So
        // 2 gives 2 and 7 gives -1.
        int type=-1;
        switch (_type){
            case ChannelType.UNIONPAY:
                type=ChannelType.UNIONPAY;
                break;
            case ChannelType.YIJIPAY:
                type=ChannelType.YIJIPAY;
                break;
            case ChannelType.TENPAY:
                type=ChannelType.TENPAY;
                break;
            case ChannelType.ALIPAY:
                type=ChannelType.ALIPAY;
                break;
            case ChannelType.WXPAY:
                type=ChannelType.WXPAY;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * The receiver is neither used nor changed, and a null array yields an empty list. optInt
     * turns a missing or non-numeric "channel" into 0, which isInChannel rejects, so such entries
     * are skipped rather than failing. Duplicate codes are kept. getJSONObject still throws for a
     * non-object element.
     */
    public List<PayChannelInfo> valueOf(JSONArray json) throws JSONException{
        List<PayChannelInfo> _listChannel=new ArrayList<PayChannelInfo>();
        if (json!=null) {
            for (int i = 0; i < json.length(); i++) {
                JSONObject obj = json.getJSONObject(i);
                int channel = obj.optInt("channel");
                if (isInChannel(channel)) {
                    PayChannelInfo info = new PayChannelInfo(channel);
                    _listChannel.add(info);
                }
            }
        }
        return _listChannel;
    }
    /**
     * Whitelist of the five ChannelType codes that valueOf relies on, so every listed instance has
     * a code the getters recognise.
     */
    private boolean isInChannel(int type){
        return (type==ChannelType.UNIONPAY || type== ChannelType.YIJIPAY || type==ChannelType.ALIPAY || type==ChannelType.TENPAY || type==ChannelType.WXPAY);
    }
}
