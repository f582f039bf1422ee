/*
 * Hosts a four-tab bottom bar (home, brand, mall, member centre) over one fragment container. On
 * start it copies the stored session from the shared preferences file into Config. It then opens
 * the home tab, or the member-centre tab when the GoMemberCenter extra is true. Each tab switch
 * pairs setTabSelection with dealImgAndTxt. setTabSelection hides every created fragment and shows
 * the chosen one, or creates it on first use, in one transaction. dealImgAndTxt marks the matching
 * text and checkbox. Both take the same index: 0 home, 1 brand, 2 mall, 3 member centre.
 */
package com.melsarel.yuanduan.bilifapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarel.yuanduan.bilifapp.R;
import com.melsarel.yuanduan.bilifapp.config.Config;
import com.melsarel.yuanduan.bilifapp.utils.Utils;

@SuppressWarnings("ALL")
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private HomeFragment homeFragment;  //首页
    private BrandFragment brandFragment;   //品牌
    private MallFragment mallFragment;  //商城
    private MemberCenterFragment memberCenterFragment;  //个人中心
    /**
     * Assigned in initData before the first setTabSelection call, which needs it.
     */
    private FragmentManager fm;
    private LinearLayout llCenter;
    private LinearLayout llHome;
    private LinearLayout llBrand;
    private LinearLayout llMall;
    private CheckBox cbCenter;
    private CheckBox cbHome;
    private CheckBox cbBrand;
    private CheckBox cbMall;
    private TextView tvCenter;
    private TextView tvHome;
    private TextView tvBrand;
    private TextView tvMall;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved fragments are restored: initData makes the tab fragments anew, and restored
        // ones, unknown to the fields, would stay shown under them.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        Utils.setStatusBarColor(MainActivity.this, R.color.colorRed);
        // Unlike LoginActivity, the layout and status bar colour are set before this check. An
        // instance brought to front finishes without initData, so no listener or fragment is set
        // up.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) {
            finish();
            return;
        }
        initData();
    }

    private void initData() {
        findview();
        // A missing extra gives false, which opens the home tab.
        boolean goMemberCenter = getIntent().getBooleanExtra("GoMemberCenter", false);
        sp = getSharedPreferences("melsarel", MODE_PRIVATE);
        // Config is filled before any tab fragment is created, because fragments such as
        // MallFragment send Config.token and Config.userID in their first request. Without a
        // stored login these become an empty token and 0 for both ints.
        Config.token = sp.getString("Token", "");
        Config.userID = sp.getInt("UseID", 0);
        Config.eventType = sp.getInt("eventType", 0);
        fm = getSupportFragmentManager();
        // The home fragment is always created first. When opening on the member centre it
        // therefore exists hidden beneath it, and the else branch below only hides and reshows it.
        setTabSelection(0);
        if (goMemberCenter) {
            setTabSelection(3);
            dealImgAndTxt(3);
        } else {
            setTabSelection(0);
            dealImgAndTxt(0);
        }

        llHome.setOnClickListener(this);
        llCenter.setOnClickListener(this);
        llBrand.setOnClickListener(this);
        llMall.setOnClickListener(this);
    }

    /**
     * Sets selected on one text and checked on one checkbox and clears the other three; an index
     * outside 0 to 3 leaves all eight views unchanged.
     */
    private void dealImgAndTxt(int i) {
        if (i == 0) {
            //首页
            tvHome.setSelected(true);
            tvCenter.setSelected(false);
            tvBrand.setSelected(false);
            tvMall.setSelected(false);

            cbHome.setChecked(true);
            cbCenter.setChecked(false);
            cbBrand.setChecked(false);
            cbMall.setChecked(false);
        } else if (i == 1) {
            //品牌
            tvHome.setSelected(false);
            tvCenter.setSelected(false);
            tvBrand.setSelected(true);
            tvMall.setSelected(false);

            cbHome.setChecked(false);
            cbCenter.setChecked(false);
            cbBrand.setChecked(true);
            cbMall.setChecked(false);
        } else if (i == 2) {
            //商城
            tvHome.setSelected(false);
            tvCenter.setSelected(false);
            tvBrand.setSelected(false);
            tvMall.setSelected(true);

            cbHome.setChecked(false);
            cbCenter.setChecked(false);
            cbBrand.setChecked(false);
            cbMall.setChecked(true);
        } else if (i == 3) {
            //会员中心
            tvHome.setSelected(false);
            tvCenter.setSelected(true);
            tvBrand.setSelected(false);
            tvMall.setSelected(false);

            cbHome.setChecked(false);
            cbCenter.setChecked(true);
            cbBrand.setChecked(false);
            cbMall.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case passes the same index to setTabSelection and dealImgAndTxt, so fragment and
        // bar stay in step; clicking the open tab re-applies the same state.
        switch (v.getId()) {
            case R.id.ll_center:
                setTabSelection(3);
                dealImgAndTxt(3);
                break;
            case R.id.ll_home:
                setTabSelection(0);
                dealImgAndTxt(0);
                break;
            case R.id.ll_brand:
                setTabSelection(1);
                dealImgAndTxt(1);
                break;
            case R.id.ll_mall:
                setTabSelection(2);
                dealImgAndTxt(2);
                break;
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index
     * 每个tab页对应的下标。0表示首页，1表示品牌，2表示商城，3表示会员中心。
     */
    private void setTabSelection(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = fm.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragment(transaction);
        // Fragments are created only on first use, each with a name argument, and added into
        // R.id.fl; later calls reuse the field. Showing a fragment hidden earlier triggers its
        // onHiddenChanged(false), which MallFragment uses to reload its list.
        switch (index) {
            case 0:
                // 首页
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", "home");
                    homeFragment.setArguments(bundle);
                    transaction.add(R.id.fl, homeFragment);
                } else {
                    // An added fragment starts visible, so show is only needed for an existing
                    // one. Cases 1 to 3 call show in both paths, which gives the same result.
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                // 品牌
                if (brandFragment == null) {
                    brandFragment = new BrandFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", "brand");
                    brandFragment.setArguments(bundle);
                    transaction.add(R.id.fl, brandFragment);
                }
                transaction.show(brandFragment);
                break;
            case 2:
                // 商城
                if (mallFragment == null) {
                    mallFragment = new MallFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", "mall");
                    mallFragment.setArguments(bundle);
                    transaction.add(R.id.fl, mallFragment);
                }
                transaction.show(mallFragment);
                break;
            case 3:
                // 会员中心
                if (memberCenterFragment == null) {
                    memberCenterFragment = new MemberCenterFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", "member");
                    memberCenterFragment.setArguments(bundle);
                    transaction.add(R.id.fl, memberCenterFragment);
                }
                transaction.show(memberCenterFragment);
                break;
        }
        // commit schedules the transaction on the main thread after this method returns, so the
        // fragment views are not yet in place when it ends.
        transaction.commit();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction
     * 用于对Fragment执行操作的事务
     */
    private void hideFragment(FragmentTransaction transaction) {
        // Tabs never opened have null fields and are skipped, so the first call, from initData,
        // hides nothing.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (brandFragment != null) {
            transaction.hide(brandFragment);
        }
        if (mallFragment != null) {
            transaction.hide(mallFragment);
        }
        if (memberCenterFragment != null) {
            transaction.hide(memberCenterFragment);
        }
    }

    /**
     * Must run before dealImgAndTxt and the listener setup, which use these fields.
     */
    private void findview() {
        llCenter = (LinearLayout) findViewById(R.id.ll_center);
        llHome = (LinearLayout) findViewById(R.id.ll_home);
        llBrand = (LinearLayout) findViewById(R.id.ll_brand);
        llMall = (LinearLayout) findViewById(R.id.ll_mall);
        cbCenter = (CheckBox) findViewById(R.id.cb_center);
        cbHome = (CheckBox) findViewById(R.id.cb_home);
        cbBrand = (CheckBox) findViewById(R.id.cb_brand);
        cbMall = (CheckBox) findViewById(R.id.cb_mall);
        tvCenter = (TextView) findViewById(R.id.tv_center);
        tvHome = (TextView) findViewById(R.id.tv_home);
        tvBrand = (TextView) findViewById(R.id.tv_brand);
        tvMall = (TextView) findViewById(R.id.tv_mall);
    }
}
