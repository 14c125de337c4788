/*
 * Shows one order passed in by intent, lets the user attach up to four photos from the gallery or
 * camera plus a note, and submits them. initialized reads the OrderInfo extra and calls setView,
 * which fills the summary text, sizes the item list and wires the four image slots and the submit
 * button. Tapping a slot calls openMenu, which records the slot index and its target file before
 * showing the source menu. The menu starts a picker or camera activity, and onActivityResult
 * scales the result, writes it to the slot file and calls setImageView to display it and record
 * the file. The files map built this way is what the submit request uploads.
 */
package com.wd.view.events;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnoro.wash.R;
import com.wd.common.utils.AppConstant;
import com.wd.common.utils.Tools;
import com.wd.common.view.BaseActivity;
import com.wd.model.ClothingInfo;
import com.wd.model.OrderInfo;
import com.wd.request.GetFinishRequest;
import com.wd.request.RequestListener;
import com.wd.view.space.Poppupmenu;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动详情页面
 *
 */
public class GetDetailsActivity extends BaseActivity {
	
	
	/** KEY值 */
	public static final String KEY_EventsDetail_ID = "OrderInfo";
	
	/** KEY值 */
	public static final String KEY_EventsDetail_List = "ClothingList";
	
	/** 活动 */
	private OrderInfo info = null;
	
	/** 点击索引 */
	private int clickIndex = 0;
	
	/** 文件 */
	private Map<String, File> files = new HashMap<String, File>();
	
	/** requestCode */
	private final int requestCodeCamera = 1;
	private final int requestCodePhoto = 2;
	
	/** 文件路径 */
	String avatarPath = Tools.getRootPath() + AppConstant.imageCachePath;
	/**
	 * openMenu replaces this with img<index>.png. Until a slot is tapped, this name and
	 * avatarFilePath keep their initial values.
	 */
	String avatarName = "avatar.png";
	String avatarTempName = "avatarTemp.png";
	/**
	 * Computed once at construction from the initial name. openMenu recomputes it on every slot
	 * tap, so each result is written to that slot's file.
	 */
	String avatarFilePath = avatarPath + avatarName;
	/**
	 * Fixed target the camera writes its full picture to. The camera result handler reads it back,
	 * so every capture reuses and overwrites this one file.
	 */
	String avatarTempFilePath = avatarPath + avatarTempName;
	
    /** 弹出菜单 */
    private Poppupmenu mPoppupmenu = null;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_get_details_layout;
	}

	@Override
	protected void setupView() {
		// The back control only finishes the activity; the hardware back key goes through
		// onBackPressed below instead.
		LinearLayout iv_back = (LinearLayout) findViewById(R.id.activity_main_events_details_ib_back);
		iv_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	protected void initialized() {
		Intent intent = getIntent();
		// Nothing is drawn when there is no intent. setView dereferences info, so it relies on the
		// OrderInfo extra being present.
		if(intent != null){
			info = (OrderInfo) getIntent().getSerializableExtra(KEY_EventsDetail_ID);
			setView();
		}
	}
	
	/**
	 * 设置view
	 */
	private void setView(){
		
		TextView tv_order_id = (TextView) findViewById(R.id.activity_get_details_order_id);
		TextView tv_order_time = (TextView) findViewById(R.id.activity_get_details_order_time);
		TextView tv_order_name = (TextView) findViewById(R.id.activity_get_details_order_name);
		TextView tv_order_phone = (TextView) findViewById(R.id.activity_get_details_order_phone);
		TextView tv_order_number = (TextView) findViewById(R.id.activity_get_details_order_number);
		TextView tv_order_send_time = (TextView) findViewById(R.id.activity_get_details_send_time);
		TextView tv_order_address = (TextView) findViewById(R.id.activity_get_details_order_address);
		TextView tv_order_price = (TextView) findViewById(R.id.activity_get_details_order_total_price);
		
		// Each label is a fixed prefix padded with full-width spaces so the colons line up,
		// followed by the raw value from the order.
		tv_order_id.setText("单　　号：" + info.getOrderId());
		tv_order_time.setText("下单时间：" + info.getOrderTime());
		tv_order_name.setText("姓　　名：" + info.getName());
		tv_order_phone.setText("电　　话：" + info.getPhonenumber());
		tv_order_number.setText("件　　数：" + info.getNumber());
		tv_order_send_time.setText("预约时间：" + info.getTime());
		tv_order_address.setText("地　　址：" + info.getAddress());
		tv_order_price.setText("总　　价：" + info.getTotalPrice());
		
		ListView listView = (ListView) findViewById(R.id.activity_get_details_order_list);
		
		final List<ClothingInfo> list = info.getDataList();
		
		// An empty clothing list hides the ListView entirely instead of leaving an empty area.
		if(list.size() != 0){
			GetDetailsListAdapter listAdapter = new GetDetailsListAdapter(list);
			
			// Each row is built and measured up front so the ListView can be given a fixed height
			// that fits all rows, rather than scrolling within its own bounds.
			int totalHeight = 0;
		    for (int i = 0; i < listAdapter.getCount(); i++) {
		        View listItem = listAdapter.getView(i, null, listView);
		        // measure(0, 0) passes UNSPECIFIED specs of size zero, so each row reports its
		        // natural height.
		        listItem.measure(0, 0);
		        totalHeight += listItem.getMeasuredHeight();//计算总的高度
		    }
		    ViewGroup.LayoutParams params = listView.getLayoutParams();
		    // Dividers sit only between rows, hence the count minus one. For example, three rows
		    // of 40 px with 2 px dividers give 120 + 2 × 2 = 124 px.
		    params.height = totalHeight
		            + (listView.getDividerHeight() * (listAdapter.getCount() - 1));//listView.getDividerHeight()获取子项间分隔符占用的高度
		    listView.setLayoutParams(params);
			
			// The rows measured above were throwaway views; the adapter set here builds the ones
			// actually shown.
			listView.setAdapter(listAdapter);
		}else{
			listView.setVisibility(View.GONE);
		}
		
		
		final EditText et = (EditText) findViewById(R.id.activity_get_details_et);
		
		LinearLayout ll = (LinearLayout) findViewById(R.id.activity_get_details_ll_photo);
		
		// History orders keep the summary but lose the note field and the photo row, so no new
		// photos can be added; the submit button stays wired.
		if(info.isHistory()){
			et.setVisibility(View.GONE);
			ll.setVisibility(View.GONE);
		}
		
		iv0 = (ImageView) findViewById(R.id.activity_get_details_layout_iv0);
		iv1 = (ImageView) findViewById(R.id.activity_get_details_layout_iv1);
		iv2 = (ImageView) findViewById(R.id.activity_get_details_layout_iv2);
		iv3 = (ImageView) findViewById(R.id.activity_get_details_layout_iv3);
		
		// The four slots share one handler path and differ only in the index passed to openMenu,
		// which later decides which slot the picture lands in.
		iv0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openMenu(0);
			}
		});
		
		iv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openMenu(1);
			}
		});
		
		iv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openMenu(2);
			}
		});
		
		iv3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openMenu(3);
			}
		});
		
		
		Button btn = (Button) findViewById(R.id.activity_get_details_btn);
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String notice = et.getText().toString();
				
				// The note text and the files map gathered so far are sent with the order id. The
				// map holds only the slots that setImageView recorded.
				new GetFinishRequest(GetDetailsActivity.this, info.getOrderId(), notice, files, new RequestListener() {
					
					@Override
					public void successBack(Object object) {
						Tools.showToast("提交成功！", false);
						// Success closes the page. Failure only shows a toast and leaves the note
						// and photos in place for another try.
						finish();
					}
					
					@Override
					public void failBack(Object object) {
						Tools.showToast("提交失败！", false);
					}
				});
			}
		});
	}
	
	/**
	 * 打开菜单
	 */
	private void openMenu(int index){
		
		// clickIndex and the slot file path must be set before the menu opens, because
		// onActivityResult and setImageView read them once the picker or camera returns.
		clickIndex = index;
		
		// Slot 2, for example, targets img2.png in the cache directory.
		avatarName = "img" + index + ".png";
		avatarFilePath = avatarPath + avatarName;
		
		// A new popup is built on every tap. It is anchored via the iv1 view and shown at the
		// bottom centre whichever slot was tapped.
		mPoppupmenu = new Poppupmenu(GetDetailsActivity.this, itemsOnClick);
        // 显示窗口
        mPoppupmenu.showAtLocation((View) findViewById(R.id.activity_get_details_layout_iv1),
        				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
    /** 为弹出窗口实现监听类 */
    private View.OnClickListener itemsOnClick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.tvPhoto:
                    // 照片
                    Intent photoIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    // The picker result is read in onActivityResult from the returned content Uri,
                    // not from the return-data extra.
                    photoIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    photoIntent.setType("image/*");
                    photoIntent.putExtra("return-data", true);
                    startActivityForResult(photoIntent, requestCodePhoto);
                    mPoppupmenu.dismiss();
                    break;
                case R.id.tvCamera:
                    // 拍照
                    // 创建目录和文件
                    File tmpFile = new File(avatarPath);
                    // The directory must exist before the camera is told to write into it.
                    if (!tmpFile.exists())
                    {
                    	tmpFile.mkdirs();
                    }
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 设置照片存放位置
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(avatarTempFilePath)));
                    // The camera writes the full picture to the temp file, and onActivityResult
                    // then derives the slot image from it.
                    startActivityForResult(cameraIntent, requestCodeCamera);
                    mPoppupmenu.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    
    
    /** 图标 */
    private ImageView iv0 = null;
    private ImageView iv1 = null;
    private ImageView iv2 = null;
    private ImageView iv3 = null;
    
    /**
     * 设置view
     */
    private void setImageView(Bitmap photo)
    {
        /* 将Bitmap设定到ImageView */
        switch (clickIndex)
        {
            // Each case shows the picture, reveals the next slot and records the slot file, but
            // only when the map already holds exactly as many entries as the slot index.
            // Re-picking a filled slot therefore overwrites its file on disk without adding a
            // second entry. Keys join the order id with the file name; for example, order 123 in
            // slot 1 gives 123img1.png.
            case 0:
                iv0.setImageBitmap(photo);
                iv1.setVisibility(View.VISIBLE);
                if(files.size() == 0){
                	File file = new File(avatarFilePath);
                	String fileName = info.getOrderId() + avatarName;
                	files.put(fileName, file);
                }
                
                break;
            case 1:
                iv1.setImageBitmap(photo);
                iv2.setVisibility(View.VISIBLE);
                if(files.size() == 1){
                	File file = new File(avatarFilePath);
                	String fileName = info.getOrderId() + avatarName;
                	files.put(fileName, file);
                }
                break;
            case 2:
                iv2.setImageBitmap(photo);
                iv3.setVisibility(View.VISIBLE);
                if(files.size() == 2){
                	File file = new File(avatarFilePath);
                	String fileName = info.getOrderId() + avatarName;
                	files.put(fileName, file);
                }
                break;
            case 3:
                // The last slot has no next slot to reveal.
                iv3.setImageBitmap(photo);
                if(files.size() == 3){
                	File file = new File(avatarFilePath);
                	String fileName = info.getOrderId() + avatarName;
                	files.put(fileName, file);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 保存图片
     *
     * @return void
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed results skip both branches and go straight to the superclass.
        if (resultCode == RESULT_OK)
        {

            switch (requestCode)
            {
                case requestCodeCamera:// 相机

                    /* 取得图片 */
                    Bitmap bmp2 = Tools.createBitmapFormSdcardOrData(avatarTempFilePath);
                    // The temp image is centre-cropped and scaled by ThumbnailUtils to a 300 × 300
                    // thumbnail before being saved to the slot file.
                    bmp2 = ThumbnailUtils.extractThumbnail(bmp2, 300,
                            300);
                    if (bmp2 != null)
                    {
                        FileOutputStream outputStream = null;
                        try
                        {
                            // The thumbnail is written as JPEG at quality 100 under the slot file
                            // name chosen in openMenu.
                            outputStream = new FileOutputStream(avatarFilePath);
                            /** 压缩 */
                            bmp2.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        }
                        catch (FileNotFoundException e)
                        {
                            e.printStackTrace();
                            // Without the slot file the photo is neither shown nor uploaded.
                            return;
                        }
                        finally
                        {
                            if (outputStream != null)
                            {
                                try
                                {
                                    // Flushing and closing in finally runs even if compress
                                    // throws; errors while closing are only logged.
                                    outputStream.flush();
                                    outputStream.close();
                                }
                                catch (IOException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    else
                    {
                        // A missing or unreadable temp image returns without calling the
                        // superclass handler.
                        return;
                    }

                    /* 将Bitmap设定到ImageView */
                    if (bmp2 != null)
                    {
                        setImageView(bmp2);
                    }

                    break;
                case requestCodePhoto:// 照片

                    // The picker returns the chosen image as a content Uri in data; with no data
                    // the method returns early.
                    if (data != null)
                    {

                        Bitmap bitmap = null;
                        ContentResolver resolver = getContentResolver();
                        Uri originalUri = data.getData(); // 获得图片的uri
                        try
                        {
                            // Either read error leaves bitmap null, which the check below turns
                            // into an early return.
                            bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 300, 300);
                        }
                        catch (FileNotFoundException e)
                        {
                            e.printStackTrace();
                        }
                        catch (IOException el)
                        {
                            el.printStackTrace();
                        }
                        if (bitmap == null)
                        {
                            return;
                        }
                        else
                        {
                            // 创建目录和文件
                            File tmpFile = new File(avatarPath);
                            // The picker path did not create the directory when it launched, so it
                            // is ensured here before writing.
                            if (!tmpFile.exists())
                            {
                            	tmpFile.mkdirs();
                            }
                            FileOutputStream outputStream = null;
                            try
                            {
                                outputStream = new FileOutputStream(
                                		avatarFilePath);
                                /** 压缩 */
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            }
                            catch (FileNotFoundException e)
                            {
                                e.printStackTrace();
                                // Without the slot file the photo is neither shown nor uploaded.
                                return;
                            }
                            finally
                            {
                                if (outputStream != null)
                                {
                                    try
                                    {
                                        outputStream.flush();
                                        outputStream.close();
                                    }
                                    catch (IOException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        /**
                         * 加载到视图
                         */
                        setImageView(bitmap);
                        break;
                    }
                    else
                    {
                        return;
                    }
            }
        }
        // Reached only after a handled result breaks out of the switch, or when the result was not
        // OK; every early return above skips it.
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onBackPressed(){
		// The back key closes the page with a left-to-right animation through the base class.
		onBackPressed(true, ANIM_LEFT_TO_RIGHT);
	}
}
