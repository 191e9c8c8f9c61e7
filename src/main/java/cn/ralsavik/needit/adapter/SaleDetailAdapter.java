/*
 * Builds the scrolling detail page for one sale activity as a single list whose rows are chosen
 * purely by position, not by item data. The bound fields activityDetailBean, shopDetailBean,
 * myOrderItemBean and listMoreBean must be set before the list is shown; the base list passed to
 * the constructor is not read here. Rows run in a fixed order: a brief card, an order-status row,
 * a linked-app row, an activity-info header, one row per info entry, a shop header, a shop card, a
 * header for more activities, then one row per more-activity item. Every call to getView inflates
 * a fresh layout. The recycled convertView is not reused. A QR code row is drawn locally from the
 * trade code through ZXing into a bitmap.
 */
package cn.ralsavik.needit.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.activity.MainActivity;
import cn.ralsavik.needit.activity.MapViewActivity;
import cn.ralsavik.needit.activity.PayOrderActivity;
import cn.ralsavik.needit.activity.WebViewActivity;
import cn.ralsavik.needit.model.WBActivityDetailBean;
import cn.ralsavik.needit.model.WBActivityMoreBean;
import cn.ralsavik.needit.model.WBMyOrderItemBean;
import cn.ralsavik.needit.model.WBShopInfoBean;
import cn.ralsavik.needit.utils.BUtils;
import cn.ralsavik.needit.utils.WBUserMan;

import com.baidu.mapapi.model.LatLng;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SaleDetailAdapter extends BaseListAdapter<Object> {
    /**
     * Holds the app-name TextView from the most recently built position-2 row; it is reassigned on
     * each bind of that row.
     */
    public TextView guanfang_name;
    public WBMyOrderItemBean myOrderItemBean;
    public WBShopInfoBean shopDetailBean;
    public WBActivityDetailBean activityDetailBean;
    public List<WBActivityMoreBean> listMoreBean;

    /**
     * Shared image-loading options that cache covers in memory and on disk and honour EXIF
     * orientation.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    public SaleDetailAdapter(Context context, List<Object> list) {
        super(context, list);
    }

    @Override
    public int getViewTypeCount() {
        // Every row reports view type 1 and is inflated afresh, so this count of 8 does not drive
        // any view recycling.
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getCount() {
        // The detail block is info.size() fixed-plus-six rows: positions 0 to 3, the info rows,
        // then the shop header and the shop card. For example, 2 info entries give 8 rows.
        int numDetail = 0;
        if (activityDetailBean != null)
            numDetail = activityDetailBean.getInfo().size() + 1 + 3 + 2;
        // The +1 is the more-activities header. With 2 info entries and 3 more items the total is
        // 8 + 4 = 12.
        int numMore = 0;
        if (listMoreBean != null)
            numMore = listMoreBean.size() + 1;

        return numDetail + numMore;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            convertView = View.inflate(context, R.layout.item_sale_detail_brief, null);

            ImageView coverImageView = (ImageView) convertView.findViewById(R.id.imageView_cover);

            ImageView statusImageView = (ImageView) convertView.findViewById(R.id.imageView_status);

            TextView activity_name = (TextView) convertView.findViewById(R.id.activity_name);
            TextView activity_discount_title = (TextView) convertView.findViewById(R.id.activity_discount_title);

            TextView activity_rebate_time = (TextView) convertView.findViewById(R.id.activity_rebate_time);
            TextView activity_rebate_info = (TextView) convertView.findViewById(R.id.activity_rebate_info);


            activity_name.setText(activityDetailBean.getName());
            activity_discount_title.setText("现金券价格" + activityDetailBean.getPrice());

            activity_rebate_time.setText(activityDetailBean.getTo_account());
            activity_rebate_info.setText("剩余库存: " + activityDetailBean.getSurplus());
            ImageLoader.getInstance().displayImage(activityDetailBean.getImg(), coverImageView, options);
            // The status image is shown only for order status "1", the same status that shows the
            // QR code in row 1.
            if (activityDetailBean.getOrder_status().equals("1")) {
                statusImageView.setVisibility(View.VISIBLE);
            } else {
                statusImageView.setVisibility(View.INVISIBLE);
            }

        } else if (1 == position) {
            // Row 1's layout depends on order status. In each of statuses 0 to 3, the shared
            // bottom view from BUtils is hidden as a side effect of binding this row. Status 5
            // shows the rebate-progress layout. Any other status leaves convertView as it was
            // passed in.
            switch (activityDetailBean.getOrder_status()) {
                case "0"://待支付
                    convertView = View.inflate(context, R.layout.huodong_pay, null);
                    TextView huodong = (TextView) convertView.findViewById(R.id.huodong_pay);
                    huodong.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle myOrderBundle = new Bundle();
                            // The order bean travels as a Parcelable under the key
                            // "myorderitembean", which PayOrderActivity reads.
                            myOrderBundle.putParcelable("myorderitembean", myOrderItemBean);

                            Intent intent = new Intent();
                            intent.putExtras(myOrderBundle);

                            Intent intentPay = new Intent(context,
                                    PayOrderActivity.class);
                            intentPay.putExtras(myOrderBundle);
                            context.startActivity(intentPay);
                        }
                    });
                    BUtils.bottom_View.setVisibility(View.GONE);
                    break;
                case "1"://二维码
                    convertView = View.inflate(context, R.layout.item_sale_qrcode_detail, null);
                    ImageView qrCode = (ImageView) convertView.findViewById(R.id.imageView_qrcode);
                    if ("".equals(activityDetailBean.getTrade_code())) {

                    }
                    // An empty trade code is replaced by a fixed default string before encoding,
                    // so the image view always receives an encoding attempt.
                    Bitmap qrcode = generateQRCode("".equals(activityDetailBean.getTrade_code()) ? "11111111" : activityDetailBean.getTrade_code());
                    // If generateQRCode failed it returns null, and the image view is then left
                    // with no bitmap.
                    qrCode.setImageBitmap(qrcode);
                    BUtils.bottom_View.setVisibility(View.GONE);
                    break;
                case "2"://查看返现
                    convertView = View.inflate(context, R.layout.huodong_pay, null);
                    TextView huodong2 = (TextView) convertView.findViewById(R.id.huodong_pay);
                    huodong2.setText("查看返现");
                    huodong2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Statuses 2 and 3 differ only in button text; both reopen
                            // MainActivity with extra "renwu" set to 3.
                            Intent intentRebate = new Intent(context,
                                    MainActivity.class);
                            intentRebate.putExtra("renwu", 3);
                            context.startActivity(intentRebate);
                        }
                    });
                    BUtils.bottom_View.setVisibility(View.GONE);
                    break;
                case "3":
                    convertView = View.inflate(context, R.layout.huodong_pay, null);
                    TextView huodong1 = (TextView) convertView.findViewById(R.id.huodong_pay);
                    huodong1.setText("确认消费，立即返现");
                    huodong1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intentRebate = new Intent(context,
                                    MainActivity.class);
                            intentRebate.putExtra("renwu", 3);
                            context.startActivity(intentRebate);
                        }
                    });
                    BUtils.bottom_View.setVisibility(View.GONE);
                    break;
                case "5"://返现进度布局

                    convertView = View.inflate(context, R.layout.item_sale_rebated_progress, null);
                    break;
            }
        } else if (2 == position) {
            convertView = View.inflate(context, R.layout.item_sale_detail_rebated, null);
            guanfang_name = (TextView) convertView.findViewById(R.id.guanfang_name);
            // The text is reset to empty when no app name exists.
            if (!TextUtils.isEmpty(activityDetailBean.getApp_name())) {
                guanfang_name.setText(activityDetailBean.getApp_name());
            } else {
                guanfang_name.setText("");
            }
            // The tap handler is attached only when a package name is present; without one the row
            // does nothing on tap.
            if (!TextUtils.isEmpty(activityDetailBean.getBaoming())) {
                RelativeLayout qinjiangjiu_up = (RelativeLayout) convertView.findViewById(R.id.qinjiangjiu_up);
                qinjiangjiu_up.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The package manager returns null when no launchable app with that
                        // package is installed. In that case a long toast asks the user to install
                        // the named app.
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(activityDetailBean.getBaoming());
                        if (intent != null)
                            context.startActivity(intent);
                        else
                            Toast.makeText(context, "亲还未安装" + activityDetailBean.getApp_name() + "应用，请到应用市场下载哦~享受独家优惠！", Toast.LENGTH_LONG).show();

                    }
                });
            }
        } else if (3 == position) {
            convertView = View.inflate(context, R.layout.item_sale_detail_activity_header, null);
            TextView moreTextView = (TextView) convertView.findViewById(R.id.more_detail_activity_textview);
            moreTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    // The activity's more-detail URL opens in the in-app web view with a fixed
                    // title.
                    intent.putExtra("url", activityDetailBean.getMore_detail());
                    intent.putExtra("title", "活动详情");
                    context.startActivity(intent);
                }
            });
        } else if (position - 3 <= activityDetailBean.getInfo().size()) {
            convertView = View.inflate(context, R.layout.item_sale_detail_activity_desc, null);
            TextView titleTextView = (TextView) convertView.findViewById(R.id.title_textview);
            TextView descTextview = (TextView) convertView.findViewById(R.id.desc_textview);
            int index = position - 4;

            // Each info entry is a list whose element 0 is the title and element 1 is the
            // description, so it needs at least two items.
            List<String> tmpArr = activityDetailBean.getInfo().get(index);

            titleTextView.setText(tmpArr.get(0));
            descTextview.setText(tmpArr.get(1));
        } else {
            // This is the first position after the info rows. With 2 entries it is 6, so the shop
            // card is 7, the more header is 8, and more items start at 9.
            int indexPosShop = activityDetailBean.getInfo().size() + 3 + 1;
            if (position == indexPosShop) {
                convertView = View.inflate(context, R.layout.item_sale_detail_shop_header, null);
            } else if (position == indexPosShop + 1) {
                convertView = View.inflate(context, R.layout.item_sale_detail_shop_desc, null);

                TextView textLoc = (TextView) convertView.findViewById(R.id.location_textview);
                TextView textShopName = (TextView) convertView.findViewById(R.id.active_name);
                TextView textShopNameLoc = (TextView) convertView.findViewById(R.id.location_shop_textview);

                ImageView textShopPhone = (ImageView) convertView.findViewById(R.id.call_textview);
                RelativeLayout locLayout = (RelativeLayout) convertView.findViewById(R.id.loc_layout);

                locLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, MapViewActivity.class);
                        // map_x is passed as latitude and map_y as longitude, matching the LatLng
                        // built below.
                        intent.putExtra("loc_latitude", shopDetailBean.getMap_x());
                        intent.putExtra("loc_longitude", shopDetailBean.getMap_y());

                        context.startActivity(intent);
                    }
                });

                textShopPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shopDetailBean.getPhone()));
                        // NEW_TASK lets the dial intent start from a Context that may not be an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });

                // The coordinates are stored as strings. A non-numeric value makes Double.valueOf
                // throw NumberFormatException while the row is built.
                LatLng loc = new LatLng(Double.valueOf(shopDetailBean.getMap_x()), Double.valueOf(shopDetailBean.getMap_y()));
                String info = WBUserMan.getInstance().getDistance(loc);
                // A null distance from WBUserMan is shown as "unknown" (未知); otherwise the text is
                // prefixed with a "distance from you" label.
                if (info == null) info = "未知";
                else info = "距离您 " + info;

                textLoc.setText(shopDetailBean.getAddress());
                textShopName.setText(shopDetailBean.getName());
                textShopNameLoc.setText(info);
            } else if (position == indexPosShop + 2) {
                convertView = View.inflate(context, R.layout.item_sale_detail_more_rebate_header, null);
            } else {
                convertView = View.inflate(context, R.layout.item_sale_detail_more_rebate_desc, null);
                ImageView coverdataImageView = (ImageView) convertView.findViewById(R.id.cover_imageview);
                TextView titleTextView = (TextView) convertView.findViewById(R.id.more_data_title);
                TextView rebateTextView = (TextView) convertView.findViewById(R.id.more_info_reabate);

                // More items start three rows after indexPosShop. With 2 info entries, position 9
                // maps to index 0.
                int indexMore = position - (indexPosShop + 3);
                WBActivityMoreBean bean = listMoreBean.get(indexMore);
                titleTextView.setText(bean.getName());
                rebateTextView.setText("现金券价格" + bean.getPrice());
                ImageLoader.getInstance().displayImage(bean.getImg(), coverdataImageView, options);
            }
        }


        return convertView;
    }

    /**
     * The content is encoded as a 500×500 QR matrix. On WriterException the stack trace is printed
     * and null is returned.
     */
    private Bitmap generateQRCode(String content) {
        Bitmap bitmap = null;
        try {
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, 500, 500);
            bitmap = bitMatrix2Bitmap(matrix);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 将BitMatrix转换为黑白bitmap
     */
    private Bitmap bitMatrix2Bitmap(BitMatrix matrix) {
        // The output bitmap matches the matrix size, so a 500×500 encode gives a 500×500 bitmap.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] rawData = new int[w * h];
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int color = Color.WHITE;
                if (matrix.get(i, j)) {
                    color = Color.BLACK;
                }
                // i is the column and j the row, so pixels are stored row by row. For w=500, cell
                // (3,2) lands at 3 + 2·500 = 1003, which is the layout setPixels expects with
                // stride w.
                rawData[i + (j * w)] = color;
            }
        }

        // RGB_565 has no alpha channel, which is enough for pure black and white pixels.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
        return bitmap;
    }

}
