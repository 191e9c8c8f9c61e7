/*
 * Scans a QR code with the camera, sends the decoded text to the server as a trade code, and on
 * success opens the payment-success screen with the returned deal details. onCreate builds the
 * scanner view from a layout that holds the scan window. It registers this activity as the
 * scanner's QrSize, so getDetectRect supplies the detection rectangle and also starts the sweeping
 * line animation. onResume registers the result handler and starts the camera, and onPause stops
 * it, so decodes only arrive while the screen is in the foreground. handleResult hands each decode
 * to getMakeDeal, whose isRequestDeal flag lets only one deal request run at a time.
 */
package cn.ralsavik.needit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.model.c2s.WBMakeDealRequest;
import cn.ralsavik.needit.model.s2c.WBMakeDealResponse;
import cn.ralsavik.needit.net.WBConnectNet;
import cn.ralsavik.needit.utils.LogUtil;
import cn.ralsavik.needit.utils.WBUserMan;

import com.torravio.zxinglib.ScanView.ZXingScannerViewNew;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

public class ScanQRCodeActivity extends Activity implements ZXingScannerViewNew.ResultHandler, ZXingScannerViewNew.QrSize
{
    private ZXingScannerViewNew scanView;
    private String tradeCodeQRStr;
    /**
     * Set while a deal request is in flight, so decodes arriving meanwhile are dropped; both
     * callbacks clear it so a later scan can try again.
     */
    private boolean isRequestDeal=false;
    private SVProgressHUD mSVProgressHUD;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        scanView=new ZXingScannerViewNew(this);
        scanView.setContentView(R.layout.activity_scan_qr_code);
        // Passing this makes getDetectRect below the source of the area the scanner looks in.
        scanView.setQrSize(this);
        setContentView(scanView);
        // Runs after scanView exists and limits decoding to QR codes only.
        setupFormats();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 摄像头注册事件中...
        scanView.setResultHandler(this);
        scanView.startCamera(-1);
        scanView.setFlash(false);
        scanView.setAutoFocus(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with startCamera in onResume, so the camera is released whenever the activity
        // leaves the foreground.
        scanView.stopCamera();
    }
// 位图识别格式数据集合
    private void setupFormats() {
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        formats.add(BarcodeFormat.QR_CODE);
        if(scanView != null) {
            scanView.setFormats(formats);
        }
    }

    @Override
     public Rect getDetectRect() {
        View scanWindView = findViewById(R.id.scan_window);
        // The window's top is relative to its parent, so the parent's top is added; a window at
        // top 40 inside a parent at top 200 gives 240. The left edge gets no such correction.
        int topOffset = scanWindView.getTop()+((View) scanWindView.getParent()).getTop();

        int leftOffset = scanWindView.getLeft();
        int width = scanWindView.getWidth();
        int height = scanWindView.getHeight();

        Rect rect = null;
        // Before layout, width and height are 0, so null is returned and no animation starts; the
        // rect is only built once the window has been measured.
        if(width != 0 &&  height != 0){
            rect = new Rect(leftOffset, topOffset, leftOffset+width, topOffset+height);
            addLineAnim(rect);
        }
        return rect;
    }
// 捕捉扫描线动画
    private void addLineAnim(Rect rect){
        final ImageView scanner_line = (ImageView) findViewById(R.id.scanner_line);
        scanner_line.setVisibility(View.VISIBLE);
        Animation translateAnimation = scanner_line.getAnimation();
        // getDetectRect can be called again, and checking for an existing animation keeps the line
        // from restarting on each call.
        if(translateAnimation == null){
            // The line moves down by the window's height. For example, a 600px window gives a
            // 600px sweep every 1500 ms, repeated without end.
            translateAnimation = new TranslateAnimation(0, 0, 0, rect.height());
            translateAnimation.setDuration(1500);
            translateAnimation.setRepeatCount(Animation.INFINITE);
            scanner_line.startAnimation(translateAnimation);
        }
    }

    /**
     * 进行识别数据并处理
     * @param tradeCode --二维码中的交易码tradeCode
     */
    private void getMakeDeal(final String tradeCode) {
        if (!isRequestDeal) {
            isRequestDeal = true;
            if (mSVProgressHUD == null) {
                mSVProgressHUD = new SVProgressHUD(this);
            }
            mSVProgressHUD.showWithStatus("正在处理...");

            final String token = WBUserMan.getInstance().appLocalToken();
            WBMakeDealRequest request = new WBMakeDealRequest();
            request.setToken(token);
            request.setTrade_code(tradeCode);

            WBConnectNet.getInstance(this).doNet(request, new WBConnectNet.Callback<WBMakeDealResponse>() {
                @Override
                public void onSuccess(final WBMakeDealResponse resp) {
                    isRequestDeal = false;
                    mSVProgressHUD.showSuccessWithStatus("交易成功~");
                    final Intent intent = new Intent(ScanQRCodeActivity.this, PaySuccessActivity.class);
                    intent.putExtra("phone", resp.getData().getPhone());
                    intent.putExtra("user_name", resp.getData().getUser_name());
                    intent.putExtra("total", resp.getData().getTotal());
                    intent.putExtra("product_name", resp.getData().getProduct_name());
                    intent.putExtra("trade_code", resp.getData().getTrade_code());
                    intent.putExtra("time",resp.getData().getTime());
                    startActivity(intent);
                    // Finishing here means going back from the success screen does not return to
                    // the scanner.
                    finish();
                }

                @Override
                public void onFail(int status, String strMsg) {
                    isRequestDeal = false;
                    // A message that is the literal text "null" is shown as a network failure; any
                    // other message is shown as given.
                    if ("null".equals(strMsg)) {
                        mSVProgressHUD.showErrorWithStatus("网络失败!");
                    } else {
                        mSVProgressHUD.showErrorWithStatus(strMsg);
                    }
                }
            });

        }
    }

    @Override
    public void handleResult( Result rawResult ) {
        // ZXing's Result.toString returns the decoded text, which is sent unchanged as the trade
        // code.
        tradeCodeQRStr=rawResult.toString();
        LogUtil.e("tradeCodeQRStr","tradeCodeQRStr===》"+tradeCodeQRStr);
        getMakeDeal(tradeCodeQRStr);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            // While the progress HUD is showing, the first back press only dismisses it and
            // returns false without calling super, so the activity stays open.
            if (mSVProgressHUD!=null&&mSVProgressHUD.isShowing()){
                mSVProgressHUD.dismiss();
                return false;
            }else
                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

}
