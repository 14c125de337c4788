/*
 * Runs the account screen: it shows the stored name, phone and take/send counts, lets the user
 * replace the avatar, and opens the password, about, contact-us and update-check screens or logs
 * out. setupView binds every view and click handler, and initialized fills the texts, so
 * initialized needs the views that setupView has already bound. Tapping the avatar opens a popup
 * whose handler starts the camera or the gallery, and onActivityResult turns the result into a
 * 300x300 image. All of these steps share the single file at avatarImg: setupView reads it, the
 * camera writes to it, onActivityResult rewrites it, and uploadAvatar sends it to the server.
 */
package com.wd.view.space;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.galnoro.wash.R;
import com.wd.common.application.ApplicationData;
import com.wd.common.utils.AppConstant;
import com.wd.common.utils.Tools;
import com.wd.common.utils.ToolsPreferences;
import com.wd.common.view.BaseFragment;
import com.wd.common.view.CircleImageView;
import com.wd.common.view.CustomBottomDialog;
import com.wd.model.UpdateInfo;
import com.wd.request.RequestListener;
import com.wd.request.UpdateRequest;
import com.wd.request.UploadAvatarRequest;
import com.wd.view.LoginActivity;
import com.wd.view.events.GetHistoryActivity;
import com.wd.view.events.SendHistoryActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SpaceFragment extends BaseFragment implements OnClickListener{

	private TextView tv_name,tv_phone;
	private Button btn_getNum,btn_sendNum;
	private CircleImageView image;
	private RelativeLayout rl1,rl2,rl3,rl4,rl5;
	/**
	 * Created anew on every avatar tap; itemsOnClick dismisses it once a source is chosen.
	 */
	private Poppupmenu mPoppupmenu;
	
	/**
	 * The two request codes let onActivityResult tell a camera result from a gallery result.
	 */
	private final int requestCodeCamera = 1;
	private final int requestCodePhoto = 2;
	/**
	 * Every avatar source writes to the same file, so each new pick overwrites the previous avatar
	 * on disk.
	 */
	String avatarPath = Tools.getRootPath() + AppConstant.imageCachePath + "/";
	String avatarImg = avatarPath + "avatar.png";
	

	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_space_layout;
	}

	@Override
	protected void setupView() {
		
		image = (CircleImageView) baseView.findViewById(R.id.activity_space_layout_photo);
		image.setOnClickListener(this);
		// A null bitmap means no avatar has been saved yet, so the layout's default image stays.
		Bitmap bitmap = Tools.readBitmapFormPath(avatarImg);
		if(bitmap != null){
			image.setImageBitmap(bitmap);
		}
		
		tv_name = (TextView) baseView.findViewById(R.id.activity_space_layout_name);
		tv_phone = (TextView) baseView.findViewById(R.id.activity_space_layout_phone);
		
		btn_getNum = (Button) baseView.findViewById(R.id.activity_space_layout_btn_get_num);
		btn_getNum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity,GetHistoryActivity.class));
			}
		});
		
		btn_sendNum = (Button) baseView.findViewById(R.id.activity_space_layout_btn_send_num);
		btn_sendNum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity,SendHistoryActivity.class));
			}
		});
		
		rl1 = (RelativeLayout) baseView.findViewById(R.id.activity_space_layout_rl1);
		// All five rows go to this fragment's onClick, which tells them apart by view id.
		rl1.setOnClickListener(this);
		rl2 = (RelativeLayout) baseView.findViewById(R.id.activity_space_layout_rl2);
		rl2.setOnClickListener(this);
		rl3 = (RelativeLayout) baseView.findViewById(R.id.activity_space_layout_rl3);
		rl3.setOnClickListener(this);
		rl4 = (RelativeLayout) baseView.findViewById(R.id.activity_space_layout_rl4);
		rl4.setOnClickListener(this);
		rl5 = (RelativeLayout) baseView.findViewById(R.id.activity_space_layout_rl5);
		rl5.setOnClickListener(this);
	}

	@Override
	protected void initialized() {

		//初始化页面信息
		String username = ToolsPreferences.getPreferences("username");
		String phone = ToolsPreferences.getPreferences("phone");
		String getNum = ToolsPreferences.getPreferences("takeNum");
		String sendNum = ToolsPreferences.getPreferences("sendNum");
		// The labels are prefixed with name, phone, take and send captions in Chinese.
		tv_name.setText("姓名：" + username);
		tv_phone.setText("电话：" + phone);
		btn_getNum.setText("取：" + getNum);
		btn_sendNum.setText("送：" + sendNum);
	}

	@Override
	public void onClick(View v) {
		// The avatar tap opens the source popup; rl3 and rl5 stay on this screen, and the other
		// rows open new activities.
		switch (v.getId()) {
		case R.id.activity_space_layout_photo:
			mPoppupmenu = new Poppupmenu(mActivity, itemsOnClick);
			// The popup is anchored to the avatar view, which is found through the activity, and
			// shows at the bottom centre.
			mPoppupmenu.showAtLocation((View) mActivity.findViewById(R.id.activity_space_layout_photo), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
			break;
		case R.id.activity_space_layout_rl1:
			startActivity(new Intent(mActivity,ChangePasswordActivity.class));
			break;
		case R.id.activity_space_layout_rl2:
			startActivity(new Intent(mActivity,AboutActivity.class));
			break;
		case R.id.activity_space_layout_rl3:
			autoUpdate();
			break;
		case R.id.activity_space_layout_rl4:
			startActivity(new Intent(mActivity,ContactUsActivity.class));
			break;
		case R.id.activity_space_layout_rl5:
			logout();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick is ignored, so the shown avatar and the file stay unchanged.
		if (resultCode == mActivity.RESULT_OK) {
            switch (requestCode) {
            // 相机返回
            case requestCodeCamera: {
                    // The camera wrote its full-size photo straight to avatarImg through
                    // EXTRA_OUTPUT, so the result Intent is not read here.
                    Bitmap bitmap = Tools.createBitmapFormSdcardOrData(avatarImg);
                    // extractThumbnail centre-crops and scales the image. For example, a 3000x4000
                    // photo is cut to its central 3000x3000 square and then scaled to 300x300.
                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, 300, 300);
                    if (bitmap != null) {
						FileOutputStream fos = null;
						try {
							// The full-size photo is overwritten with the thumbnail as a
							// quality-100 JPEG, so the file that gets uploaded matches the image
							// on screen.
							fos = new FileOutputStream(avatarImg);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							// Flushing and closing in finally releases the stream even when
							// compress throws.
							try {
								if (fos != null) {
									fos.flush();
									fos.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
                    }
                    
                    // The upload starts only after the file has been rewritten, because
                    // uploadAvatar reads the file from disk, not the bitmap.
                    if(bitmap != null){
                    	image.setImageBitmap(bitmap);
                    	uploadAvatar();
                    }
                    
            }
                break;
            // 图片库返回
            case requestCodePhoto:
                // A null Intent carries no image URI, so nothing changes.
                if (data != null) {
                    Bitmap bitmap = null;
                    ContentResolver resolver = mActivity.getContentResolver();
                    Uri originalUri = data.getData(); // 获得图片的uri
                    try {
                            // The whole picked image is decoded through the content resolver. If
                            // the read fails, bitmap stays null and the save and upload below are
                            // skipped.
                            bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 300, 300);
                    } catch (FileNotFoundException e) {
                            e.printStackTrace();
                    } catch (IOException e) {
                            e.printStackTrace();
                    }
                    // 选取的图像保存在本地
                    if (bitmap != null) {
                            // The directory is created here as well, because this branch can run
                            // when the camera branch never created it.
                            File appDir = new File(avatarPath);
                            if (!appDir.exists()) {
                                    appDir.mkdirs();
                            }
        
                            FileOutputStream fos = null;
                            try {
                                    fos = new FileOutputStream(avatarImg);
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                            } finally {
                                    try {
                                            if (fos != null) {
                                                    fos.flush();
                                                    fos.close();
                                            }
                                    } catch (IOException e) {
                                            e.printStackTrace();
                                    }
                            }
                    }
                    if(bitmap != null){
                    	image.setImageBitmap(bitmap);
                    	uploadAvatar();
                    }
                }
                break;
            }
		}
	}
	
	private void uploadAvatar(){
		// The server receives the avatar file under the form key "avatar".
		Map<String, File> files = new HashMap<String, File>();
		File avatar = new File(avatarImg);
		files.put("avatar", avatar);
		// The result is reported only by a toast: "submitted successfully" on success or
		// "submission failed" on failure.
		new UploadAvatarRequest(mActivity, files, new RequestListener() {
			@Override
			public void successBack(Object o) {
				Tools.showToast("提交成功！", false);
			}
			@Override
			public void failBack(Object o) {
				Tools.showToast("提交失败！", false);
			}
		});
	}
	
	/**
	 * Handles the two popup entries, camera and phone storage, and starts each one for a result
	 * that onActivityResult handles.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() { 
	      public void onClick(View v) { 
	              switch (v.getId()) { 
	              //相机
	              case R.id.tvCamera:
	            	   // The cache directory must exist before the camera is asked to write
	            	   // avatarImg into it.
	            	   File avatar = new File(avatarPath);
	                   if (!avatar.exists()) {
	                           avatar.mkdirs();
	                   }
	                   Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	                   // With EXTRA_OUTPUT the camera saves the full image to this path instead of
	                   // returning it in the result.
	                   cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(avatarImg)));
	                   startActivityForResult(cameraintent, requestCodeCamera);
	        	      mPoppupmenu.dismiss(); 
	                  break; 
	        	//手机存储
	        	 case R.id.tvPhoto:
	        		   Intent photointent = new Intent(Intent.ACTION_GET_CONTENT);
	        		   photointent.addCategory(Intent.CATEGORY_OPENABLE);
	        		   photointent.setType("image/*");
	        		   // The gallery branch reads the picked image from the returned URI, not from
	        		   // this extra.
	        		   photointent.putExtra("return-data", true);
	                   startActivityForResult(photointent, requestCodePhoto);
	        	      mPoppupmenu.dismiss(); 
	                  break; 
	              default:  
	                  break; 
	        } 
	
	      }
	 };
	
	
	/**
	 * Asks the server for update information. On success it builds a dialog showing the version
	 * description; on failure it shows the toast "already the latest version".
	 */
	private void autoUpdate() {
		new UpdateRequest(mActivity, new RequestListener(){
			@Override
			public void successBack(Object o) {
				final UpdateInfo info = (UpdateInfo) o;
				
				// The "update" button opens appurl in the system browser and does not dismiss the
				// dialog; only "cancel" dismisses it.
				final CustomBottomDialog dialog = new CustomBottomDialog(mActivity);
				dialog.setDialogTitle("软件更新");
				dialog.setDialogContent(info.getVersiondesc());
				dialog.setLeftButton("更新", new OnClickListener() {
					@Override
					public void onClick(View v) {
						String appurl = info.getAppurl();
						Tools.openSystemBrowser(mActivity, appurl);
					}
				});
				dialog.setRightButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
			}
			
			@Override
			public void failBack(Object o) {
				Tools.showToast("已经是最新版本", false);
			}
		});
	}

	/**
	 * Asks for confirmation first; only the "exit" button clears the login state.
	 */
	private void logout() {
		final CustomBottomDialog dialog = new CustomBottomDialog(mActivity);
		dialog.setDialogTitle("退出登录");
		dialog.setDialogContent("确认退出登录吗？");
		dialog.setLeftButton("退出", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty session key is how the logged-out state is stored.
				ToolsPreferences.setPreferences("sessionIdKey","");
				// Stops JPush so that no push messages arrive after logout.
				JPushInterface.stopPush(mActivity);
				// The stack is closed before the login screen starts, so the login screen is the
				// only activity left.
				ApplicationData.globalContext.exit();//关闭所有的activity
				mActivity.startActivity(LoginActivity.class, true, mActivity.ANIM_RIGHT_TO_LEFT);
			}
		});
		dialog.setRightButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

}
