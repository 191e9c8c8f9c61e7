/*
 * Builds the "my" tab, which shows the login state and offers rows for orders, wallet, QR scan and
 * an about page. The order, wallet and scan actions each ask WBUserMan whether a user is logged
 * in. If not, they start LoginActivity for a result whose request code names the pending action,
 * and onActivityResult re-runs that action after a successful login. updateUI copies the login
 * state and phone number from WBUserMan into the two text views. findViews hides the scan row and
 * the two_ll group, and onResume later decides from a stored preference whether they show.
 */
package cn.ralsavik.needit.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.activity.AboutActivity;
import cn.ralsavik.needit.activity.LoginActivity;
import cn.ralsavik.needit.activity.MyWalletActivity;
import cn.ralsavik.needit.activity.OrderListActivity;
import cn.ralsavik.needit.activity.ScanQRCodeActivity;
import cn.ralsavik.needit.utils.WBAppConst;
import cn.ralsavik.needit.utils.WBUserMan;

/**
 * 主页我的界面碎片模块
 */
public class MyFragment extends BaseFragment {

    /**
     * The same view serves as login and logout button; its text and click action both depend on
     * the current login state.
     */
    private TextView mLoginButton;
    private TextView mUserPhoneTitleText;
    private RelativeLayout mMyOrderListRL,mMyWalletListRL,mScanRL,mAboutRL;
    private LinearLayout two_ll;
    @Override
    protected void getSaveData(Bundle savedInstanceState) {

    }

    @Override
    protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null root, the layout's root layout_* attributes have no parent to apply to.
        View view = inflater.inflate(R.layout.main_my_fragment_layout,null);

        return view;
    }

    @Override
    protected void findViews(View view) {

        mUserPhoneTitleText = (TextView)view.findViewById(R.id.textView_phone);
        mLoginButton = (TextView)view.findViewById(R.id.button_login);
        two_ll= (LinearLayout) view.findViewById(R.id.two_ll);
        mMyOrderListRL = (RelativeLayout)view.findViewById(R.id.my_order_layout);
        mMyWalletListRL = (RelativeLayout)view.findViewById(R.id.my_walle_layout);
        mScanRL = (RelativeLayout)view.findViewById(R.id.scan_qr_layout);
        mAboutRL= (RelativeLayout) view.findViewById(R.id.we_layout);
        // Both start hidden; onResume is what can make them visible.
        mScanRL.setVisibility(View.GONE);
        two_ll.setVisibility(View.GONE );
        // Must come after both text views are assigned, because updateUI writes to them.
        updateUI();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Shows the scan row and the second group when the stored "i" value in "setting" is 2,
        // and hides them for any other value.
        SharedPreferences sp = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
        // A missing key reads as 0, which falls into the hidden branch.
        int status = sp.getInt("i", 0);
        if (status==2){
            mScanRL.setVisibility(View.VISIBLE);
            two_ll.setVisibility(View.VISIBLE );
        }else{
            mScanRL.setVisibility(View.GONE);
            two_ll.setVisibility(View.GONE );
        }


    }
    @Override
    protected void setListener() {

        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in click logs out and refreshes the texts at once. A logged-out click
                // only starts login, and the texts are not refreshed here.
                if(WBUserMan.getInstance().isUserLogined()){
                    WBUserMan.getInstance().doUserLogOut();
                    MyFragment.this.updateUI();
                }else{
                    gotoLogin();
                }
            }
        });
        mMyOrderListRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoRecords();
            }
        });

        mMyWalletListRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoWallet();
            }
        });
        mScanRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoScanQR();
            }
        });
        mAboutRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other rows, this opens without a login check.
                Intent intent=new Intent(getActivity(), AboutActivity. class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Handler() binds to the calling thread's looper, so gotoRecords runs about 2 ms later on that
     * thread. Without a login, this leads to the login screen rather than the order list.
     */
    protected void lazyLoad(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoRecords();
            }
        }, 2);
    }

    /** 去订单列表 */
    public void gotoRecords() {
        // Without a login, this opens login with request code WB_AC_LOGIN_RESULT_MY_RECORDS, so
        // onActivityResult can open the order list afterwards.
        boolean needLogin = false;
        if(!WBUserMan.getInstance().isUserLogined()) {
            needLogin = true;
        }
        if(needLogin){
            Intent toLogin = new Intent(getActivity(),LoginActivity.class);
            startActivityForResult(toLogin,WBAppConst.WB_AC_LOGIN_RESULT_MY_RECORDS);
        }else{
            Intent toMyOrderList = new Intent(getActivity(),OrderListActivity.class);
            // This is started from the host activity, so its result goes to the activity's
            // onActivityResult, not to this fragment's.
            getActivity().startActivityForResult(toMyOrderList, WBAppConst.WB_AC_ENTER_ORDER_LIST_ACTION);
        }
    }

    /** 去扫码 */
    public void gotoScanQR(){

        // Request code WB_AC_LOGIN_RESULT_QR_SCAN marks that the scanner should open after login.
        boolean needLogin = false;
        if(!WBUserMan.getInstance().isUserLogined()) {
            needLogin = true;
        }
        if(needLogin){
            Intent toLogin = new Intent(getActivity(),LoginActivity.class);
            startActivityForResult(toLogin,WBAppConst.WB_AC_LOGIN_RESULT_QR_SCAN);
        }else{
            Intent toScanQRCode = new Intent(getActivity(),ScanQRCodeActivity.class);
            startActivity(toScanQRCode);
        }
    }

    /** 去钱包管理 */
    public void gotoWallet(){

        // Request code WB_AC_LOGIN_RESULT_MY_WALLET marks that the wallet should open after login.
        boolean needLogin = false;
        if(!WBUserMan.getInstance().isUserLogined()) {
            needLogin = true;
        }
        if(needLogin){
            Intent toLogin = new Intent(getActivity(),LoginActivity.class);
            startActivityForResult(toLogin,WBAppConst.WB_AC_LOGIN_RESULT_MY_WALLET);
        }else {
            Intent toMyWallet = new Intent(getActivity(), MyWalletActivity.class);
            startActivity(toMyWallet);
        }
    }

    /** 去登陆 */
    protected void gotoLogin() {
        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
        // This is started from the host activity, so the login result is not delivered to this
        // fragment's onActivityResult.
        getActivity().startActivityForResult(loginIntent, WBAppConst.WB_AC_LOGIN_ACTION);
    }

    @SuppressLint("NewApi")
    public void updateUI(){

        // The button reads "退出登录" when logged in and "登录" otherwise. The phone text falls back to
        // "暂无登录..." when appUserPhone() is empty; that value must be non-null, since isEmpty is
        // called on it.
        mLoginButton.setText(WBUserMan.getInstance().isUserLogined()?"退出登录":"登录");
        mUserPhoneTitleText.setText(WBUserMan.getInstance().appUserPhone().isEmpty()?"暂无登录...":WBUserMan.getInstance().appUserPhone());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only WB_AC_LOGIN_RESULT_SUCCESSED is handled: it shows the login on the button and
        // re-runs the action whose login prompt set the request code. Every other result,
        // including a cancelled login, is ignored.
        switch(resultCode){

            case WBAppConst.WB_AC_LOGIN_RESULT_SUCCESSED:

                // Refreshing first means the texts show the new login before the follow-up screen
                // opens.
                updateUI();
                // For example, a login prompted by gotoWallet comes back with
                // WB_AC_LOGIN_RESULT_MY_WALLET, so gotoWallet runs again, now finds a login, and
                // opens MyWalletActivity. Any other request code only gets the UI refresh.
                if(WBAppConst.WB_AC_LOGIN_RESULT_MY_RECORDS == requestCode)
                    gotoRecords();
                else if(WBAppConst.WB_AC_LOGIN_RESULT_MY_WALLET == requestCode)
                    gotoWallet();
                else if(WBAppConst.WB_AC_LOGIN_RESULT_QR_SCAN == requestCode)
                    gotoScanQR();

                break;
            default :
                break;
        }
    }
}
