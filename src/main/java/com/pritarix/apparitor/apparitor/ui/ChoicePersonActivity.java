/*
 * Lets the user pick collaborators from a server-provided list and hands the picks back to the
 * caller. initController binds the adapter to the authors list and starts the request. The success
 * callback fills that same list, refreshes the adapter and re-checks the names passed in the
 * "data" extra. Pressing OK turns the checked rows into comma-joined names and ids and returns
 * them with result code 1.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.adapter.RadioAdapter;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.bean.Person;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.util.HttpNetRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoicePersonActivity extends BaseActivity {

    /**
     * Shared by the adapter and the request callback. Rows are appended here and the adapter is
     * only told to refresh, so this list instance must not be replaced.
     */
    private List<Person> authors = new ArrayList<>();
    private ListView listView;
    private Button btn_ok;
    private RadioAdapter adapter;
    private HeaderLayout mTitleBar;
    private Context mContext;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_lv_choice);
        mContext = this;
    }

    @Override
    public void initView() {
        btn_ok = (Button) findViewById(R.id.btn_ok);
        listView = (ListView) findViewById(R.id.lv_content);
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);

    }

    @Override
    public void initController() {
        mTitleBar.setTitleBar("协作人员", R.drawable.back_icon);

        adapter = new RadioAdapter(this, authors);
        listView.setAdapter(adapter);
        initPersons();
    }

    @Override
    public void initListener() {

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSelectAuthors();
            }
        });


        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initPersons() {
        HashMap<String, String> map = new HashMap<>();
        map.put("apptoken", getUserToken());
        // Both extras come from the starting intent: "id" is sent to the server here, and "data"
        // is read after the reply to pre-check rows.
        map.put("id", getIntent().getExtras().getString("id"));
        HttpNetRequest request = new HttpNetRequest(mContext,
                Constans.URL_HELP_PERSON, map);

        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Each element of the "pd" array becomes one Person from its id, pid,
                    // role_mark and text fields. A missing field throws JSONException, which ends
                    // the loop: earlier rows stay added, but the refresh and re-checking are
                    // skipped.
                    int len = result.getJSONArray("pd").length();
                    for (int i = 0; i < len; i++) {
                        Person person = new Person();
                        person.setId(result.getJSONArray("pd").getJSONObject(i).getString("id"));
                        person.setPid(result.getJSONArray("pd").getJSONObject(i).getString("pid"));
                        person.setRole_mark(result.getJSONArray("pd").getJSONObject(i).getString("role_mark"));
                        person.setText(result.getJSONArray("pd").getJSONObject(i).getString("text"));
                        authors.add(person);
                    }
                    adapter.notifyDataSetChanged();

                    // Re-check the persons passed in as already selected
                    String data = getIntent().getExtras().getString("data");
                    if (data != null) {
                        // "data" holds display texts separated by commas. Every row whose text
                        // equals one of them is checked, so "A,C" checks each row named A or C,
                        // duplicates included.
                        String[] datas = data.split(",");
                        for (int i = 0; i < authors.size(); i++) {
                            for (int j = 0; j < datas.length; j++) {
                                if (authors.get(i).getText().equals(datas[j])) {
                                    listView.setItemChecked(i, true);
                                }
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        request.request();
    }

    private void getSelectAuthors() {
        // The checked item ids are used directly as indexes into authors, so the adapter's item id
        // for a row must equal its position.
        long[] checkedIds = listView.getCheckedItemIds();
        String result = "";
        String ids = "";
        if (checkedIds.length > 0) {
            for (int i = 0; i < checkedIds.length; i++) {
                result += "," + authors.get((int) checkedIds[i]).getText();
                ids += "," + authors.get((int) checkedIds[i]).getId();
            }
            // Each pass prepends a comma, so ids 0 and 2 with texts A and C build ",A,C"; dropping
            // the first character leaves "A,C". The ids string is built the same way.
            result = result.substring(1);
            ids = ids.substring(1);
            setResult(1, new Intent().putExtra("data", result).putExtra("ids", ids));
            finish();
        } else {
            // With nothing checked, only a toast is shown; no result is set and the screen stays
            // open.
            result = "请至少选择一位协作人员!";
            showToast(result);
        }

    }

}
