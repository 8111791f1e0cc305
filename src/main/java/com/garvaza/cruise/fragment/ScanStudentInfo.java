/*
 * Shows a trainee's teaching request and lets the trainer accept it. onCreate parses the "res"
 * extra (a JSON array) into the name, stage, hours and face image. Tapping OK disables the button
 * and starts postAsyncTask, which sends teach_code, ident_school and ident_trainer from the same
 * extras to HostService. The raw reply's length then decides whether the activity closes or stays
 * for another try. The bundle field is filled in onCreate and read later by the task.
 */
package com.garvaza.cruise.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.cruise.utils.GarvazaConstans;
import com.garvaza.mercheat.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanStudentInfo extends BaseActivity {

    private ImageButton btnBack;
    private Button btnOk;
    private TextView tvName, tvInfo;
    private ImageView imgHead;

    /**
     * Launch extras; read once for display in onCreate and again on the worker thread for the
     * request parameters.
     */
    private Bundle bundle;

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    finish();
                    break;
                case R.id.btnOk:
                    // Stops repeated taps from firing parallel accept requests; onPostExecute
                    // turns the button back on whatever the outcome.
                    btnOk.setEnabled(false);
                    new postAsyncTask().execute();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_student_info);

        findView();
        btnBack.setOnClickListener(listener);

        bundle = getIntent().getExtras();

        try {
            // Only the first object of the array is used; any missing key throws JSONException and
            // skips the rest of this block.
            JSONObject jsonObject = new JSONArray(bundle.getString("res")).getJSONObject(0);
            tvName.setText(jsonObject.getString("trainee_name"));
            tvInfo.setText("改学员向您提出了\n" + jsonObject.getString("teaching_stage") +
                    " 现场教学  时长" + jsonObject.getString("teaching_hours") + "小时");
            ImageLoader.getInstance().displayImage(
                    jsonObject.getString("trainee_face"), imgHead, GarvazaConstans.options);
            // The OK listener is attached only after every field parsed, so after a parse failure
            // tapping OK sends no request.
            btnOk.setOnClickListener(listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        tvName = (TextView) findViewById(R.id.tvName);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        imgHead = (ImageView) findViewById(R.id.imgHead);
        btnOk = (Button) findViewById(R.id.btnOk);
    }

    /**
     * Runs the accept call off the UI thread and keeps the raw reply in res for onPostExecute.
     */
    private class postAsyncTask extends AsyncTask<Void, Integer, Boolean> {
        private String res;

        public postAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Map<String, Object> params_sys = new HashMap<>();
            params_sys.put("teach_code", bundle.getString("teach_code"));
            params_sys.put("ident_school", bundle.getInt("ident_school"));
            params_sys.put("ident_trainer", bundle.getInt("ident_trainer"));
            // The returned string is kept unparsed; the result flag is always true, so success is
            // judged from res alone.
            res = HostService.CommonMethodResult(params_sys, "trainerTeachMaster_AcceptTrainerTeaching");
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Success is decided by length only: an 11-character reply shows the start toast and
            // closes the screen, while a 10-character one shows the failure toast and leaves it
            // open.
            if (res.length() > 10) {
                Toast.makeText(getBaseContext(), "开始计时", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(getBaseContext(), "请求失败！", Toast.LENGTH_SHORT).show();
            }

            btnOk.setEnabled(true);
        }
    }
}
