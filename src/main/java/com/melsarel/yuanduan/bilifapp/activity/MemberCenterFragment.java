/*
 * Shows a member-center screen that fills itself from a server reply when Config holds a login
 * token and user id, and otherwise resets to a logged-out layout. onResume and onHiddenChanged
 * both start the same MemberCenterService request with the shared callback, which decrypts the
 * reply with RSAUtils, parses the JSON, stores customer, userData, goodsID and buyNumber, and then
 * calls showInfo to set texts and visibilities by VIP level and attribute. A missing token, an RS
 * code of -1004 or a confirmed logout all go through clearInfo, which resets the views, zeroes the
 * Config globals and the "melsarel" preferences, and asks the server to log out. Most taps open
 * WebActivity through dealClickEvent with a PageIndex extra, or show a login prompt when no user
 * id is set.
 */
package com.melsarel.yuanduan.bilifapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsarel.yuanduan.bilifapp.R;
import com.melsarel.yuanduan.bilifapp.config.Config;
import com.melsarel.yuanduan.bilifapp.entity.CustomerEntity;
import com.melsarel.yuanduan.bilifapp.service.LoginService;
import com.melsarel.yuanduan.bilifapp.service.MemberCenterService;
import com.melsarel.yuanduan.bilifapp.utils.AlertDialogUtils;
import com.melsarel.yuanduan.bilifapp.utils.OkHttpUtils;
import com.melsarel.yuanduan.bilifapp.utils.RSAUtils;
import com.melsarel.yuanduan.bilifapp.utils.Utils;
import com.melsarel.yuanduan.bilifapp.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, so a single onClick dispatches every registered view by
 * its id.
 */
public class MemberCenterFragment extends Fragment implements View.OnClickListener{

    private RelativeLayout rlHuocang;
    private RelativeLayout rlYue;
    /**
     * Bound to the view with id tv_rl_jifen, which is cast to TextView in findView; showInfo shows
     * it and clearInfo hides it.
     */
    private TextView rlIntegral;
    private RelativeLayout rlHaveWithdrawal;
    private RelativeLayout rlMyOrders;
    private RelativeLayout rlSalesOrder;
    private RelativeLayout rlMyCustomer;
    private LinearLayout llAddCustomer;
    private RelativeLayout rlToSendGoods;
    private RelativeLayout rlForTheGoods;
    private LinearLayout llTiHuo;
    private RelativeLayout rlShippingAddress;
    private RelativeLayout rlBankSetting;
    /**
     * A plain View that showInfo and clearInfo always toggle together with rlBankSetting.
     */
    private View line_bank_setting;
    private RelativeLayout rlHelp;
    private RelativeLayout rlLookGoodsBill;
    private RelativeLayout rlKeFu;
    private RelativeLayout rlNotice;
    private LinearLayout ll_basic_info;
    private LinearLayout llBasic;
    private Button btnQuit;
    private CircleImageView ivHead;
    private ImageView ivSetting,ivHongBao,ivCode;
    private TextView tvPhone,tvLevel,tvBalance,tvIntegral,tvUserOrderCount,tvSaleOrderCount,
        tvMyCustomerCount,tvMyCustomer,tvSumCashAmount,tvKuCun,tvShipmentCount,
        tvReceivingCount,tvVersions,tvServicePhone,tvAddCustomer,tvNoticesNum;
    private TextView tvClickLogin;

    private SharedPreferences preferences;
    /**
     * The customer parsed from the last reply with RS 1; it stays null until then, and clearInfo
     * does not reset it.
     */
    private CustomerEntity customer;
    /**
     * Raw JSON text of the reply's Data field; dealClickEvent passes it to WebActivity as the
     * userData extra for PageIndex 9.
     */
    private String userData="";
    private View mian_view = null;

    /**
     * Set together with buyNumber from the reply's Goods object; the ivHongBao tap opens PageIndex
     * 21 only when both are non-zero, and both travel as extras to that page.
     */
    private int goodsID = 0;
    private int buyNumber = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mian_view = inflater.inflate(R.layout.fragment_member_center, container, false);

        // Binding happens here, before init and onResume run, because both of them dereference the
        // view fields.
        findView(mian_view);
        return mian_view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs here because it needs getActivity() for the preferences and the version text,
        // and because it needs the views that onCreateView has already bound.
        init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        tvServicePhone.setText("客服热线"+ Config.ServicePhone);

        // Both a non-empty token and a non-zero userID are required; if either is missing the view
        // is cleared, but, unlike onHiddenChanged, no login prompt is shown.
        if(!Config.token.equals("") && Config.userID!=0){
            new MemberCenterService().getUserStoredData(getActivity(),Config.token,Config.userID,callback);
        }else{
            clearInfo();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only when the fragment becomes visible again; a change to hidden leaves everything
        // as it is.
        if (!hidden) {
            tvServicePhone.setText("客服热线"+ Config.ServicePhone);
            if(!Config.token.equals("") && Config.userID!=0){
                new MemberCenterService().getUserStoredData(getActivity(),Config.token,Config.userID,callback);
            }else{
                clearInfo();
                goToLogin();
            }
        }
    }

    private void init() {
        // clearInfo writes to this preferences object, so init must run before the first
        // clearInfo, or preferences would still be null.
        preferences = getActivity().getSharedPreferences("melsarel",Context.MODE_PRIVATE);
        rlKeFu.setOnClickListener(this);
        rlHelp.setOnClickListener(this);
        btnQuit.setOnClickListener(this);
        // Registers the remaining views; a view that is left out here never reaches its case in
        // onClick.
        setClickListener();
        tvVersions.setText("版本号:"+ Utils.getPackageName(getActivity()));
    }

    private void setClickListener() {
        ivSetting.setOnClickListener(this);
        rlHuocang.setOnClickListener(this);
        rlYue.setOnClickListener(this);
        rlIntegral.setOnClickListener(this);
        rlHaveWithdrawal.setOnClickListener(this);
        rlMyOrders.setOnClickListener(this);
        rlToSendGoods.setOnClickListener(this);
        rlForTheGoods.setOnClickListener(this);
        rlShippingAddress.setOnClickListener(this);
        rlBankSetting.setOnClickListener(this);
        rlNotice.setOnClickListener(this);
        rlLookGoodsBill.setOnClickListener(this);
        rlSalesOrder.setOnClickListener(this);
        rlMyCustomer.setOnClickListener(this);
        llAddCustomer.setOnClickListener(this);
        llTiHuo.setOnClickListener(this);
        ivHongBao.setOnClickListener(this);
        ivCode.setOnClickListener(this);
        tvClickLogin.setOnClickListener(this);
    }

    /**
     * Each cast must match the view type in fragment_member_center, or it throws
     * ClassCastException when the fragment is created.
     */
    private void findView(View v) {
        rlHuocang = (RelativeLayout) v.findViewById(R.id.rl_huocang);
        rlYue = (RelativeLayout) v.findViewById(R.id.rl_yue);
        rlIntegral = (TextView) v.findViewById(R.id.tv_rl_jifen);
        rlHaveWithdrawal = (RelativeLayout) v.findViewById(R.id.rl_have_withdrawal);
        rlMyOrders = (RelativeLayout) v.findViewById(R.id.rl_my_orders);
        rlSalesOrder = (RelativeLayout) v.findViewById(R.id.rl_sales_order);
        rlMyCustomer = (RelativeLayout) v.findViewById(R.id.rl_my_customer);
        llAddCustomer = (LinearLayout)v.findViewById(R.id.ll_add_customer);
        rlToSendGoods = (RelativeLayout) v.findViewById(R.id.rl_to_send_goods);
        rlForTheGoods = (RelativeLayout) v.findViewById(R.id.rl_for_the_goods);
        llTiHuo = (LinearLayout) v.findViewById(R.id.ll_tihuo);
        rlShippingAddress = (RelativeLayout) v.findViewById(R.id.rl_shipping_address);
        rlBankSetting = (RelativeLayout) v.findViewById(R.id.rl_bank_setting);
        line_bank_setting = v.findViewById(R.id.line_bank_setting);
        rlHelp = (RelativeLayout) v.findViewById(R.id.rl_help);
        rlLookGoodsBill = (RelativeLayout) v.findViewById(R.id.rl_look_goods_bill);
        rlKeFu = (RelativeLayout) v.findViewById(R.id.rl_kefu);
        rlNotice = (RelativeLayout) v.findViewById(R.id.rl_notice);
        llBasic = (LinearLayout) v.findViewById(R.id.ll_basic);
        ll_basic_info = (LinearLayout) v.findViewById(R.id.ll_basic_info);
        btnQuit = (Button) v.findViewById(R.id.btn_quit);
        ivHead = (CircleImageView) v.findViewById(R.id.iv_head);
        ivSetting = (ImageView) v.findViewById(R.id.iv_settting);
        ivHongBao = (ImageView) v.findViewById(R.id.iv_hongbao);
        ivCode = (ImageView) v.findViewById(R.id.iv_code);

        tvPhone = (TextView) v.findViewById(R.id.tv_phone);
        tvLevel = (TextView) v.findViewById(R.id.tv_level);
        tvBalance = (TextView) v.findViewById(R.id.tv_balance);
        tvIntegral = (TextView) v.findViewById(R.id.tv_integral);
        tvUserOrderCount = (TextView) v.findViewById(R.id.tv_my_order_count);
        tvSaleOrderCount = (TextView) v.findViewById(R.id.tv_sales_order_count);
        tvMyCustomerCount = (TextView) v.findViewById(R.id.tv_my_customer_count);
        tvMyCustomer = (TextView) v.findViewById(R.id.tv_my_customer);
        tvSumCashAmount = (TextView) v.findViewById(R.id.tv_yitixian);
        tvKuCun = (TextView) v.findViewById(R.id.tv_kucun);
        tvShipmentCount = (TextView) v.findViewById(R.id.tv_daifahuo_count);
        tvReceivingCount = (TextView) v.findViewById(R.id.tv_daishouhuo_count);
        tvVersions = (TextView) v.findViewById(R.id.tv_versions);
        tvAddCustomer  = (TextView)v.findViewById(R.id.tv_add_customer);
        tvNoticesNum  = (TextView)v.findViewById(R.id.tv_msg_num);
        tvClickLogin = (TextView)v.findViewById(R.id.tv_click_login);
        tvServicePhone = (TextView)v.findViewById(R.id.tv_service_phone);
    }

    @Override
    public void onClick(View v) {
        // A new WebActivity intent is built for every tap, even for branches that never use it;
        // dealClickEvent adds PageIndex and any other extras before starting it.
        Intent intent = new Intent(getActivity(),WebActivity.class);
        // Each view id maps to a fixed PageIndex number that WebActivity reads, so changing a
        // number changes which page opens.
        switch (v.getId()){
            case R.id.rl_my_orders:
                dealClickEvent(intent,7);
                break;
            case  R.id.rl_have_withdrawal:
                dealClickEvent(intent,6);
                break;
            case R.id.rl_yue:
                dealClickEvent(intent,4);
                break;
            case R.id.rl_to_send_goods:
                dealClickEvent(intent,11);
                break;
            case R.id.rl_for_the_goods:
                dealClickEvent(intent,12);
                break;
            case R.id.rl_shipping_address:
                dealClickEvent(intent,14);
                break;
            case R.id.rl_bank_setting:
                dealClickEvent(intent,15);
                break;
            case R.id.rl_help:
                dealClickEvent(intent,16);
                break;
            case R.id.rl_look_goods_bill:
                dealClickEvent(intent,18);
                break;
            case R.id.rl_notice:
                dealClickEvent(intent,22);
                break;
            case  R.id.rl_huocang:
                dealClickEvent(intent,3);
                break;
            case R.id.btn_quit:
                quit();
                break;
            case  R.id.iv_settting:
                dealClickEvent(intent,2);
                break;
            case R.id.rl_kefu:

                break;
            case R.id.rl_my_customer:
                dealClickEvent(intent,9);
                break;
            case R.id.ll_add_customer:
                dealClickEvent(intent,10);
                break;
            case R.id.rl_sales_order:
                dealClickEvent(intent,8);
                break;
            case R.id.ll_tihuo:
                // goodsSum is compared as a string, so only the exact text "0" shows the no-stock
                // alert; llTiHuo becomes visible only in showInfo, after customer has been parsed.
                if(customer.getGoodsSum().equals("0")){
                    new AlertDialogUtils().alertMsg(getActivity(),"示例商城", "您的货仓已无库存，无法进行提货！");
                }else{
                    dealClickEvent(intent,13);
                }
                break;
            case R.id.iv_hongbao:
                // With a user logged in but goodsID or buyNumber equal to 0, the tap does nothing.
                if(Config.userID == 0){
                    goToLogin();
                }else{
                    if(goodsID != 0 && buyNumber != 0){
                        dealClickEvent(intent,21);
                    }
                }
                break;
            case R.id.iv_code:
                dealClickEvent(intent,23);
                break;
            case R.id.tv_rl_jifen:
                dealClickEvent(intent,5);
                break;
            case R.id.tv_click_login:
                goToLogin();
                break;
        }
    }

    private void quit(){

        View view = View.inflate(getActivity(), R.layout.alert_dialog_quit, null);
        // The dialog is shown before setContentView because AlertDialog builds its default content
        // during show; setting the custom view afterwards replaces that content.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.myDialog).create();
        dialog.show();
        dialog.getWindow().setContentView(view);

        TextView title = (TextView) view.findViewById(R.id.tv_alert_title);
        TextView msg = (TextView) view.findViewById(R.id.tv_alert_msg);
        Button btnOk = (Button) view.findViewById(R.id.btn_ok);
        Button btnCancle = (Button) view.findViewById(R.id.btn_cancle);
        title.setText("退出");
        msg.setText("确定退出示例商城吗?");
        btnOk.setText("确定");
        btnCancle.setText("取消");
        // Confirming dismisses the dialog first, then clearInfo resets the views, the globals and
        // the preferences and sends the server logout, and finally the login prompt opens.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clearInfo();
                goToLogin();
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    // 16、23 无需登录即可打开，其余页面需要登录
    private void dealClickEvent(Intent intent,int PageIndex){
        if(PageIndex == 16 || PageIndex == 23 ){
            intent.putExtra("PageIndex", PageIndex);
            startActivity(intent);
        }else{
            // Every other page checks only userID, not the token. Tapping rl_my_customer with
            // userID 42 starts PageIndex 9 carrying the latest userData; with userID 0 it opens
            // the login prompt instead.
            if(Config.userID != 0){
                intent.putExtra("PageIndex", PageIndex);
                // Only three pages get extra data: 9 gets userData, 2 gets imgClick 0, and 21 gets
                // imgClick 1 plus GoodsID, BuyNumber and FromSource 1.
                if(PageIndex == 9){
                    intent.putExtra("userData",userData);
                }else if(PageIndex == 2){
                    intent.putExtra("imgClick",0);
                }else if(PageIndex == 21){
                    intent.putExtra("imgClick",1);
                    intent.putExtra("GoodsID",goodsID);
                    intent.putExtra("BuyNumber",buyNumber);
                    intent.putExtra("FromSource",1);
                }
                startActivity(intent);
            }else{
                goToLogin();
            }
        }
    }

    public void showImg(String url, final ImageView iv) {
        // Loads the image as a Bitmap, showing the head mipmap while it loads and if the load
        // fails; both listener methods return false, so Glide still applies the result or the
        // error image to the target itself.
        Glide.with(this).load(url).asBitmap().placeholder(R.mipmap.head).error(R.mipmap.head).listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                // A load failure is only printed to standard output; the error placeholder stays
                // in the view.
                System.out.println("--------------Exception--------------"+e);
                return false;
            }
            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        }).into(iv);
    }

    private void showInfo(){
        // With no parsed customer, the whole method does nothing and the view keeps what it showed
        // before.
        if(customer != null){
            tvClickLogin.setVisibility(View.GONE);
            rlIntegral.setVisibility(View.VISIBLE);

            // An empty photo url leaves the current head image in place; after a logout that is
            // the default mipmap that clearInfo set.
            if(!"".equals(customer.getPhotoUrl())){
                showImg(customer.getPhotoUrl(),ivHead);
            }
            tvLevel.setText("会员等级:"+customer.getVIPLevelName());

            if(customer.getNoticeUnreadNumber() > 0){

                // setPadding takes pixels. A single-digit count gets 20px of side padding and a
                // larger count gets 10px, so 7 is padded with 20 and 12 with 10.
                if(customer.getNoticeUnreadNumber() < 10){
                    tvNoticesNum.setPadding(20,2,20,2);
                }else{
                    tvNoticesNum.setPadding(10,2,10,2);
                }

                tvNoticesNum.setVisibility(View.VISIBLE);
                tvNoticesNum.setText(customer.getNoticeUnreadNumber()+"");
            }else{
                tvNoticesNum.setVisibility(View.GONE);
            }

            tvPhone.setText(customer.getNickName());

            DisplayMetrics metric = new DisplayMetrics();
            getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
            // Heights below are in dp: 90 at density 1.5 is 135px.
            float scale  = metric.density;

            // Level 1 collapses the header to 90dp and hides the sales, customer, add-customer,
            // pickup and bank rows while showing ivHongBao; any other level does the reverse at
            // 140dp, so at density 2 the header is 180px versus 280px.
            if(customer.getVIPLevel() == 1){
                llBasic.setVisibility(View.GONE);
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(90*scale));
                ll_basic_info.setLayoutParams(p);

                ivHongBao.setVisibility(View.VISIBLE);
                rlSalesOrder.setVisibility(View.GONE);
                rlMyCustomer.setVisibility(View.GONE);
                llAddCustomer.setVisibility(View.GONE);
                llTiHuo.setVisibility(View.GONE);
                rlBankSetting.setVisibility(View.GONE);
                line_bank_setting.setVisibility(View.GONE);

            }else{
                llBasic.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(140*scale));
                ll_basic_info.setLayoutParams(p);

                ivHongBao.setVisibility(View.GONE);
                rlSalesOrder.setVisibility(View.VISIBLE);
                rlMyCustomer.setVisibility(View.VISIBLE);
                llAddCustomer.setVisibility(View.VISIBLE);
                llTiHuo.setVisibility(View.VISIBLE);
                rlBankSetting.setVisibility(View.VISIBLE);
                line_bank_setting.setVisibility(View.VISIBLE);

                // Attribute 1 hides the sales-order row again even above level 1, and switches
                // both customer labels to the friend wording.
                if(customer.getAttribute() == 1){
                    rlSalesOrder.setVisibility(View.GONE);
                    tvAddCustomer.setText("添加好友");
                    tvMyCustomer.setText("我的好友");
                }else{
                    rlSalesOrder.setVisibility(View.VISIBLE);
                    tvAddCustomer.setText("添加客户");
                    tvMyCustomer.setText("我的客户");
                }

                // Uses the same string test as the llTiHuo tap, so the gray background marks
                // exactly the case in which tapping shows the no-stock alert.
                if(customer.getGoodsSum().equals("0")){
                    llTiHuo.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_circular_bead_gray));
                }else{
                    llTiHuo.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_circular_bead_red));
                }

                tvKuCun.setText("共"+customer.getGoodsCount()+"种商品，"+customer.getGoodsSum()+"件库存");
                // The balance is set only for levels other than 1, so at level 1 the text keeps
                // its last value.
                tvBalance.setText(customer.getBalance());
            }

            tvIntegral.setText("我的积分:"+customer.getIntegral());
            tvSumCashAmount.setText(customer.getSumCashAmount());
            tvUserOrderCount.setText(customer.getUserOrderCount());
            tvSaleOrderCount.setText(customer.getSaleOrderCount());
            tvMyCustomerCount.setText(customer.getSaleUserCount());

            // A zero count hides its badge.
            if(customer.getReceivingCount() > 0){
                tvReceivingCount.setText(customer.getReceivingCount()+"");
                tvReceivingCount.setVisibility(View.VISIBLE);
            }else{
                tvReceivingCount.setVisibility(View.GONE);
            }

            if(customer.getShipmentCount() > 0){
                tvShipmentCount.setText(customer.getShipmentCount()+"");
                tvShipmentCount.setVisibility(View.VISIBLE);
            }else{
                tvShipmentCount.setVisibility(View.GONE);
            }

            // The quit button is made visible only here; clearInfo hides it again.
            btnQuit.setVisibility(View.VISIBLE);
        }
    }

    private void clearInfo(){
        // Unlike the 90dp and 140dp heights in showInfo, this 200 is in raw pixels and is not
        // scaled by screen density.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 200);
        ll_basic_info.setLayoutParams(p);
        tvClickLogin.setVisibility(View.VISIBLE);

        ivHongBao.setVisibility(View.VISIBLE);
        llBasic.setVisibility(View.GONE);
        rlSalesOrder.setVisibility(View.GONE);
        rlMyCustomer.setVisibility(View.GONE);
        tvReceivingCount.setVisibility(View.GONE);
        tvNoticesNum.setVisibility(View.GONE);
        tvShipmentCount.setVisibility(View.GONE);
        btnQuit.setVisibility(View.GONE);
        rlIntegral.setVisibility(View.GONE);
        llAddCustomer.setVisibility(View.GONE);
        llTiHuo.setVisibility(View.GONE);
        rlBankSetting.setVisibility(View.GONE);
        line_bank_setting.setVisibility(View.GONE);

        // The server logout is sent only for a positive userID, and it must come before the
        // globals are zeroed because the call reads Config.userID; its reply goes to
        // callback_quit.
        if(Config.userID > 0){
            new LoginService().quitLogin(getActivity(),Config.userID+"",callback_quit);
        }

        //清理全局属性
        Config.userID = 0;
        // Local state is cleared at once, whatever the server logout later returns.
        Config.eventType =0;
        Config.token = "";

        //清理首选项参数
        SharedPreferences.Editor editor =  preferences.edit();
        editor.putString("Token","" );
        editor.putInt("UseID",0);
        editor.putInt("eventType",0);
        // commit writes synchronously, so the Token, UseID and eventType keys are already reset
        // when this method returns.
        editor.commit();

        // Only the head image, the phone, level and integral texts and the order count are reset
        // here; the other count and balance texts keep their values until the next showInfo.
        ivHead.setImageResource(R.mipmap.head);
        tvPhone.setText("");
        tvLevel.setText("");
        tvIntegral.setText("");
        tvUserOrderCount.setText("0");
    }

    private void goToLogin(){
        // Every login prompt in this class goes through this method.
        new AlertDialogUtils().alertToLogin(getActivity(),1);
    }

    /**
     * Shared by the requests from both onResume and onHiddenChanged, so whichever reply arrives
     * last sets the shown state.
     */
    private OkHttpUtils.ResultCallback callback = new OkHttpUtils.ResultCallback<String>() {
        @Override
        public void onSuccess(String response) {
            // A null or empty reply is ignored, so the view keeps its previous content; so is a
            // reply that arrives after the fragment left its activity.
            if(response == null || "".equals(response) || getActivity() == null)
                return;

            // The whole response body is decrypted before parsing; a null or empty result is
            // dropped without any message.
            String jsonData = RSAUtils.decryptWithRSA(response);
            Log.e("会员中心response",jsonData);

            if(jsonData != null && !"".equals(jsonData)){
                try {
                    JSONObject o= new JSONObject(jsonData);
                    // RS 1 fills the view and -1004 logs the user out locally and opens the
                    // prompt; any other RS value leaves the screen unchanged.
                    if(o.getInt("RS") == 1){
                        userData = o.getString("Data");

                        Gson gson = new Gson();
                        // The Data text is kept raw in userData for PageIndex 9 and is also parsed
                        // by Gson into CustomerEntity.
                        customer = gson.fromJson(userData,CustomerEntity.class);

                        // If Goods or one of its ints is missing, the JSONException comes after
                        // customer and userData are already updated, so those fields change but
                        // showInfo never runs for that reply.
                        JSONObject good = o.getJSONObject("Goods");
                        goodsID = good.getInt("GoodsID");
                        buyNumber = good.getInt("BuyNumber");
                        showInfo();
                    }else if(o.getInt("RS") == -1004){
                        clearInfo();
                        goToLogin();
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed; the view keeps its earlier content.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Exception e) {
            // A failed request is only logged, and the screen keeps whatever it showed before.
            Log.e("onFailure","onFailure");
        }
    };


    /**
     * The logout reply is ignored, because clearInfo has already cleared the local state before
     * the server answers.
     */
    private OkHttpUtils.ResultCallback callback_quit = new OkHttpUtils.ResultCallback<String>() {
        @Override
        public void onSuccess(String response) {
        }

        @Override
        public void onFailure(Exception e) {
            Log.e("onFailure","onFailure");
        }
    };
}
