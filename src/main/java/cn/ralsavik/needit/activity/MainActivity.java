/*
 * Hosts four bottom tabs in a ViewPager driven by a RadioGroup, and builds each tab's real
 * fragment the first time that tab is selected. Placeholder fragments fill the list at start-up;
 * the checked-change listener swaps in the proper fragment, notifies the adapter and moves the
 * pager. Tabs 1 and 2 need a logged-in user: picking one while logged out restores the previous
 * selection and opens LoginActivity. The wanted tab is remembered in mNeedDisplayPage so that
 * onActivityResult can select it after a successful login. The same result handler also sends
 * order-list outcomes on to payment, detail or the task tab.
 */
package cn.ralsavik.needit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.ralsavik.needit.NeedItApplication;
import cn.ralsavik.needit.R;
import cn.ralsavik.needit.adapter.MainViewPagerAdapter;
import cn.ralsavik.needit.fragment.HomeFragment;
import cn.ralsavik.needit.fragment.MessageFragment;
import cn.ralsavik.needit.fragment.MyFragment;
import cn.ralsavik.needit.fragment.TaskLibraryFragment;
import cn.ralsavik.needit.model.WBMyOrderItemBean;
import cn.ralsavik.needit.utils.BUtils;
import cn.ralsavik.needit.utils.LogUtil;
import cn.ralsavik.needit.utils.WBAppConst;
import cn.ralsavik.needit.utils.WBUserMan;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {

    private ViewPager mPager = null;
    /**
     * The index order matches the RadioGroup children and the pager pages: 0 home, 1 task library,
     * 2 messages, 3 mine. Entries start as plain Fragment placeholders and are replaced in place.
     */
    private ArrayList<Fragment> listFragment = new ArrayList<Fragment>();

    private RadioButton mButtonHome;
    private RadioButton mButtonTask;
    private RadioButton mButtonMessage;
    private RadioButton mButtonMine;

    private MainViewPagerAdapter mAdapter;
    private RadioGroup mGroup = null;

    /**
     * Index of the tab now shown; it is used to restore the radio selection when a protected tab
     * is refused.
     */
    private int mPage = 0;
    /**
     * Tab to show once a login returns; a tap on home or mine sets it to 0 or 3, and a refused tab
     * sets it to that tab's index.
     */
    private int mNeedDisplayPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getSaveData(Bundle savedInstanceState) {

    }

    @Override
    public int getResLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void findViews() {
        NeedItApplication.getInstance().addActivity(this);

        mPager = (ViewPager) findViewById(R.id.pager_contain1);
        mGroup = (RadioGroup) findViewById(R.id.radio_group);

        mButtonHome = (RadioButton) findViewById(R.id.button1);
        mButtonTask = (RadioButton) findViewById(R.id.button2);
        mButtonMessage = (RadioButton) findViewById(R.id.button3);
        mButtonMine = (RadioButton) findViewById(R.id.button4);

        // Stores the new-message indicator in a static field of BUtils, so code outside this
        // activity can reach it.
        BUtils.msgView = (ImageView) findViewById(R.id.new_xiao);

        initView();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    private void initView() {
        setupPager();
        setupGroup();
    }

    private void setupPager() {
        listFragment.add(new Fragment());
        listFragment.add(new Fragment());
        listFragment.add(new Fragment());
        listFragment.add(new Fragment());
        // Launching with extra "renwu" equal to 3 opens on the task-library tab: its fragment is
        // built now and mPage becomes 1, so both the pager and the first radio selection start
        // there.
        int tishi = getIntent().getIntExtra("renwu", 0);
        if (tishi == 3) {
            Fragment taskFragment = new TaskLibraryFragment();
            listFragment.set(1, taskFragment);
            mPage = 1;
        }
        // 给pagerView设置适配器
        mAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), listFragment);
        // A limit of 4 with four pages keeps every created fragment alive, so switching tabs does
        // not destroy any of them.
        mPager.setOffscreenPageLimit(4);
        mPager.setAdapter(mAdapter);
        // Passing false skips the scroll animation for the first page.
        mPager.setCurrentItem(mPage, false);
    }

    private void setupGroup() {
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the checked button by scanning the group; the loop index i is also used as
                // the pager page, so the group's children must be the four buttons in page order.
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton bnt = (RadioButton) group.getChildAt(i);
                    if (bnt.getId() == checkedId) {
                        int indexChoosed = 0;
                        if (bnt == mButtonHome) {
                            indexChoosed = 0;
                            mNeedDisplayPage = 0;
                        } else if (bnt == mButtonTask) {
                            indexChoosed = 1;
                        } else if (bnt == mButtonMessage) {
                            indexChoosed = 2;
                        } else {
                            indexChoosed = 3;
                            mNeedDisplayPage = 3;
                        }

                        boolean isNeedLogin = false;
                        if (!WBUserMan.getInstance().isUserLogined()) {
                            // 未登录
                            if (indexChoosed != 0 &&
                                    3 != indexChoosed) {
                                isNeedLogin = true;
                            }
                        }

                        if (isNeedLogin) {
                            // 恢复前一次的选择
                            RadioButton bntLast = (RadioButton) mGroup.getChildAt(mPage);
                            bntLast.setChecked(true);

                            // 本次取消
                            RadioButton bntLastCancel = (RadioButton) mGroup.getChildAt(indexChoosed);
                            bntLastCancel.setChecked(false);

                            mNeedDisplayPage = indexChoosed;
                            // 跳转登录界面
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivityForResult(intent, WBAppConst.WB_AC_LOGIN_ACTION);
                        } else {
                            switch (indexChoosed) {
                                case 0:
                                    // Compares simple class names to tell a placeholder from the
                                    // real fragment, so only the first selection of a tab creates
                                    // it and calls notifyDataSetChanged; later selections reuse
                                    // the same instance.
                                    if (!HomeFragment.class.getSimpleName().equals(listFragment.get(indexChoosed).getClass().getSimpleName())) {
                                        Fragment homeFragment = new HomeFragment();
                                        listFragment.set(indexChoosed, homeFragment);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                case 1:
                                    if (!TaskLibraryFragment.class.getSimpleName().equals(listFragment.get(indexChoosed).getClass().getSimpleName())) {
                                        Fragment taskFragment = new TaskLibraryFragment();
                                        listFragment.set(indexChoosed, taskFragment);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                case 2:
                                    if (!MessageFragment.class.getSimpleName().equals(listFragment.get(indexChoosed).getClass().getSimpleName())) {
                                        Fragment messageFragment = new MessageFragment();
                                        listFragment.set(indexChoosed, messageFragment);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                case 3:
                                    Fragment myFragment = null;
                                    if (!MyFragment.class.getSimpleName().equals(listFragment.get(indexChoosed).getClass().getSimpleName())) {
                                        myFragment = new MyFragment();
                                        listFragment.set(indexChoosed, myFragment);
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        myFragment = listFragment.get(3);
                                    }
                                    ((MyFragment) myFragment).updateUI();
                                    break;
                                default:
                                    break;
                            }

                            // The pager and mPage move only when the tab is allowed; the break
                            // below ends the scan once the checked button is found.
                            mPager.setCurrentItem(i, false);
                            mPage = i;
                        }
                        break;
                    }
                }
            }
        });
        selectRadioButton(mPage);
    }

    /**
     * Checking the button runs the group listener above, which does the login check, the fragment
     * swap and the page change for this index.
     */
    private void selectRadioButton(int index) {
        RadioButton bnt = (RadioButton) mGroup.getChildAt(index);
        bnt.setChecked(true);
        LogUtil.w("当前选择:", index + "");
        mPage = index;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WBMyOrderItemBean myOrderItemBean;
        Bundle myOrderBundle = null;
        // The order bean is read only for the order-list request; the bundle is kept for the pay
        // and detail branches, which pass it on unchanged to the next screen.
        if (WBAppConst.WB_AC_ENTER_ORDER_LIST_ACTION == requestCode) {
            if (data != null) {
                myOrderBundle = data.getExtras();
                if (myOrderBundle != null) {
                    myOrderItemBean = myOrderBundle.getParcelable("myorderitembean");
                }
            }
        }

        // Branches on resultCode whatever the request was. For example, tapping messages while
        // logged out stores 2; after a login, selectRadioButton(2) now passes the check and shows
        // MessageFragment.
        switch (resultCode) {
            case WBAppConst.WB_AC_LOGIN_RESULT_SUCCESSED:
                selectRadioButton(mNeedDisplayPage);
                // If the mine button is already checked, setChecked fires no change event and the
                // listener does not refresh the fragment, so updateUI is called here too.
                if (3 == mNeedDisplayPage) {
                    ((MyFragment) listFragment.get(mNeedDisplayPage)).updateUI();
                }
                break;
            case WBAppConst.WB_AC_RESULT_ORDER_TO_REBATE_ACTION:
                gotoRebate();
                break;
            case WBAppConst.WB_AC_RESULT_ORDER_TO_PAY_ACTION:
                Intent intentPay = new Intent(mContext, PayOrderActivity.class);
                intentPay.putExtras(myOrderBundle);
                startActivity(intentPay);
                break;
            case WBAppConst.WB_AC_RESULT_ORDER_TO_DETAIL_ACTION:
                Intent intentDetail = new Intent(mContext, SaleDetailActivity.class);
                intentDetail.putExtras(myOrderBundle);
                startActivity(intentDetail);
                break;
            default:
                break;
        }
    }

    /**
     * Switches to the task-library tab (index 1) through the normal selection path, so its
     * fragment is created when needed.
     */
    public void gotoRebate() {
        selectRadioButton(1);
    }

}
