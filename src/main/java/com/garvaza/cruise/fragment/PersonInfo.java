/*
 * A profile editing screen for the logged-in user. On creation it resolves the owner identifier,
 * loads the user record on a background thread, fills in gender, avatar and name, and only then
 * attaches the button listeners. Saving has two routes. With a picked picture, postImgAsyncTask
 * shrinks it, JPEG-encodes and Base64-encodes it, uploads it, stores the returned face id in user
 * and then chains postAsyncTask. Without one, postAsyncTask sends the profile directly to
 * customers_SetUserInfoByIdent. The back key asks for confirmation when a picture was picked or
 * the name was edited.
 */
package com.garvaza.cruise.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.byl.imageselector.MultiImageSelectorActivity;
import com.easemob.applib.utils.HXPreferenceUtils;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.cruise.adapter.PopCommonAdapter;
import com.garvaza.cruise.model.CommonModel;
import com.garvaza.cruise.model.UserModel;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.cruise.utils.GarvazaConstans;
import com.garvaza.cruise.widget.CustomDialog;
import com.garvaza.mercheat.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PersonInfo extends BaseActivity {

    private EditText txName;
    private String ident_owner;
    private ImageView imgHead;
    /**
     * Request code passed to the picker and matched again in onActivityResult.
     */
    private int REQUEST_IMAGE = 2;
    /**
     * Empty until the picker returns. Once it holds a path, saving goes through the upload route
     * and leaving needs confirmation.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    private ImageButton btnBack;
    private Button btnHead, btnOk;
    private TextView btnGender;
    private PopupGender pop_gender;
    /**
     * Filled only after a successful load; PopupGender builds its list from it.
     */
    private String[] pop_list;
    private UserModel user;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_person_info);
        findViewById();
        HXPreferenceUtils.init(getBaseContext());

        ident_owner = DemoApplication.getInstance().getUserName();
        // Falls back to "0" when no user name is stored, so the requests always carry an
        // identifier.
        ident_owner = (ident_owner != null) ? ident_owner : "0";
        // The button listeners are attached in this task's success branch, so the buttons do
        // nothing until the profile has loaded.
        new loadAsyncTask().execute();
    }

    private void findViewById() {
        txName = (EditText) findViewById(R.id.txName);
        btnGender = (TextView) findViewById(R.id.btnGender);
        btnHead = (Button) findViewById(R.id.btnHead);
        imgHead = (ImageView) findViewById(R.id.imgHead);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    finish();
                    break;
                case R.id.btnOk:
                    // An empty name stops the save before btnOk is disabled, so the button stays
                    // usable.
                    if (txName.getText().toString().length() == 0) {
                        Show(getString(R.string.nick_hint));
                        break;
                    }
                    // Blocks a second submission. postAsyncTask re-enables the button when it
                    // completes, and postImgAsyncTask does so on its failure branches.
                    btnOk.setEnabled(false);
                    if (mSelectPath.size() > 0)
                        new postImgAsyncTask().execute();
                    else
                        new postAsyncTask().execute();

                    break;
                case R.id.btnHead:
                    Intent intent = new Intent(PersonInfo.this, MultiImageSelectorActivity.class);
                    // Asks the picker for a camera entry and for one picture at most.
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_select_count", 1);
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, REQUEST_IMAGE);
                    break;
                case R.id.btnGender:
                    // The popup is created on the first tap, and its constructor shows it; later
                    // taps show the same instance again.
                    if (pop_gender == null) {
                        pop_gender = new PopupGender(btnGender);
                    } else {
                        pop_gender.showAtLocation(btnGender, Gravity.BOTTOM, 0, 0);
                    }
                    break;
                // bg belongs to the gender popup layout, which attaches this listener, so this
                // branch only closes that popup.
                case R.id.bg:
                    pop_gender.dismiss();
                    break;
                default:

                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {
                // Replaces the list with the picker's result and previews the first path from the
                // local file.
                mSelectPath = data.getStringArrayListExtra("select_result");

                ImageLoader.getInstance().displayImage("file://" + mSelectPath.get(0), imgHead);
            }
        }
    }

    private class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
        public loadAsyncTask() {

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Network call kept off the UI thread; onPostExecute reads the result through the
            // shared user field.
            user = HostService.GetCustomerMasterByOwnerIdent(ident_owner);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On failure the screen shows a message and closes, so nothing further depends on
            // partial data.
            if (!user.Success()) {
                Show("读取资料失败！");
                finish();
            } else {

                btnGender.setText(user.getGender());
                ImageLoader.getInstance().displayImage(user.getUserFace(), imgHead, GarvazaConstans.optionsHead);
                // Names longer than six characters are not copied in. A seven-character name
                // leaves the field empty, so the user has to type a name before saving.
                if (user.getName().length() <= 6)
                    txName.setText(user.getName());
                btnHead.setOnClickListener(listener);
                btnGender.setOnClickListener(listener);
                btnOk.setOnClickListener(listener);
                btnBack.setOnClickListener(listener);

                pop_list = new String[]{getString(R.string.gender_male), getString(R.string.gender_female)};
            }
        }
    }

    private class postAsyncTask extends AsyncTask<Void, Integer, Boolean> {

        public postAsyncTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Filled in doInBackground and read in onPostExecute.
         */
        CommonModel common;

        @Override
        protected Boolean doInBackground(Void... params) {
            // Name and gender come from the screen, and the other fields are copied from the
            // loaded user. user_face uses the face id, which postImgAsyncTask may just have
            // replaced. A put failure is ignored, so a partly filled object can be sent.
            JSONObject object = new JSONObject();
            try {
                object.put("user_name", txName.getText().toString());
                object.put("user_face", user.getUserFaceID());
                object.put("user_gender", btnGender.getText().toString());
                object.put("user_brithday", user.getBirthday());
                object.put("user_remark", user.getRemark());
                object.put("user_city", user.getUserCity());
                object.put("user_hobby", user.getHobby());
                object.put("user_service", user.getService());
            } catch (Exception e) {
            }

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("nIdent", ident_owner);
            // The profile is sent as a one-element JSON array in text form.
            map.put("strPostJsons", "[" + object.toString() + "]");

            common = HostService.CommonMethod(map, "customers_SetUserInfoByIdent");
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (common.Success()) {
                Show(getString(R.string.save_success));
                finish();
            } else {
                Show(common.Error());
            }
            // Runs on both branches, although on success the activity is already finishing.
            btnOk.setEnabled(true);
        }
    }

    private class postImgAsyncTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Stays null when the picture cannot be decoded. onPostExecute treats null as a read
         * failure.
         */
        CommonModel ret;

        public postImgAsyncTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Bitmap bmp = null;
            try {
                // Downscales before encoding so that neither side of the upload exceeds 1000 px.
                bmp = revitionImageSize(mSelectPath.get(0));

            } catch (IOException e1) {
                e1.printStackTrace();
            }

            if (bmp != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG at quality 80. Base64.DEFAULT also inserts line breaks into the encoded
                // text.
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] b = baos.toByteArray();
                String content = Base64.encodeToString(b, Base64.DEFAULT);

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("fp_base64str", content);
                ret = HostService.CommonMethod(map, "customers_UserFaceUploadAndResult", "user_face");
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (ret == null) {
                Show("读取图片失败！");
                btnOk.setEnabled(true);
            } else if (ret.Success()) {
                // The response text is parsed as the new integer face id and stored before the
                // chained postAsyncTask, so the profile save sends the new id.
                user.setUserFaceID(Integer.parseInt(ret.getRet()));
                new postAsyncTask().execute();
            } else {
                Show(ret.Error());
                btnOk.setEnabled(true);
            }
        }
    }

    /**
     * A full-screen popup anchored at the bottom that lists pop_list. Choosing an entry writes the
     * label into btnGender, which postAsyncTask later sends as user_gender.
     */
    private class PopupGender extends PopupWindow {
        public PopupGender(View parent) {

            super(getBaseContext());
            View view = View.inflate(getBaseContext(), R.layout.pop_common, null);
            this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            this.setBackgroundDrawable(new BitmapDrawable());
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            LinearLayout bg = (LinearLayout) view.findViewById(R.id.bg);
            ListView listview = (ListView) view.findViewById(R.id.listview);
            // Zero width with weight 1 lets the list take the remaining width of its LinearLayout
            // parent, centred.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            params.gravity = Gravity.CENTER;
            listview.setLayoutParams(params);
            PopCommonAdapter popAdapter = new PopCommonAdapter(getBaseContext(), pop_list);
            listview.setAdapter(popAdapter);

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    btnGender.setText(pop_list[(int) id]);

                    dismiss();
                }
            });
            //pop listener
            bg.setOnClickListener(listener);
        }

    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's down event is intercepted; every other event goes on to the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Asks for confirmation, and keeps the screen open, when an image was picked or the
            // typed name differs from the loaded name.
            if (mSelectPath.size() > 0 || user != null && !user.getName().equals(txName.getText().toString())) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle("系统提示");
                builder.setMessage("修改信息尚未保存，确定要退出么");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                // Consuming the event keeps the screen open until the user picks a dialog button.
                return true;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Decodes the picked picture with a power-of-two sample size so neither side passes 1000 px.
     */
    public Bitmap revitionImageSize(String path) throws IOException {
        // The file is opened twice: the first decode reads only the bounds and uses up the stream,
        // and the second decodes the pixels.
        FileInputStream in = new FileInputStream(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        // Doubles the sample size until both sides fit. For 3000x2000: i=1 gives 3000, i=2 gives
        // 1500, i=4 gives 750x500, so the image is decoded at a quarter of its size.
        int i = 1;
        while (options.outWidth / i > 1000 || options.outHeight / i > 1000) {
            i *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = i;
        in = new FileInputStream(path);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }
}
