/*
 * Collects a search word plus an optional category, country and city, then opens the custom search
 * screen. The category, country and city are picked in separate screens that pass their results
 * back through static fields on Constant. onCreate clears those fields, and onResume copies them
 * into the text boxes whenever this screen comes back to the foreground. Only the search word is
 * required. Submit hands it over through Constant.custommword and closes this screen.
 */
package fraud.finder.in.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;

import fraud.finder.in.R;
import fraud.finder.in.utils.Constant;

public class AdvanceSearchActivity extends AppCompatActivity implements View.OnClickListener {
    EditText et_customword,et_selectcategory,et_country,et_city;
    TextView bt_submit;
    KProgressHUD hud;
    String userid;
    ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_search);
        getSupportActionBar().hide();
        et_customword=(EditText) findViewById(R.id.et_customword);
        et_selectcategory=(EditText)findViewById(R.id.et_selectcategory);
        et_country=(EditText) findViewById(R.id.et_country);
        et_city=(EditText)findViewById(R.id.et_city);
        bt_submit=(TextView)findViewById(R.id.bt_submit);
        iv_back=(ImageView)findViewById(R.id.iv_back);
        et_selectcategory.setOnClickListener(this);
        et_country.setOnClickListener(this);
        et_city.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // These are cleared here and not in onResume. Picks made in the picker screens therefore
        // survive while this screen is alive, but any left over from an earlier search are
        // dropped.
        Constant.cityid = "";
        Constant.categoryid = "";
        Constant.countryid = "";
        Constant.categoryname="";
        Constant.countryname ="";
        Constant.cityname = "";
    }
    @Override
    public void onResume() {
        super.onResume();
        // This also runs on first display, when the just-cleared values give empty boxes.
        et_selectcategory.setText(Constant.categoryname);
        et_country.setText(Constant.countryname);
        et_city.setText(Constant.cityname);
    }

    public boolean validate() {
        // Whitespace-only input counts as empty, so "   " is rejected with the toast.
        if (isEmpty(et_customword)) {
            Toast.makeText(AdvanceSearchActivity.this, "What are you looking for", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }
    private boolean isEmpty(EditText etText) {
        return etText.getText().toString().trim().length() <= 0;
    }
    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.et_selectcategory:
                startActivity(new Intent(this,SelectcategoryActivity.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.et_country:
                startActivity(new Intent(this,SelectcountryActivity.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.et_city:
                // The country box is filled from Constant.countryname in onResume. It must be
                // non-empty before the city picker can open.
                if(!et_country.getText().toString().equals(""))
                {
                    startActivity(new Intent(this,SelectcityActivity.class));
                    overridePendingTransition(0, 0);
                }
                else
                {
                    Toast.makeText(AdvanceSearchActivity.this, "Please Select Country First", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_submit:
                if(validate())
                {
                    // The untrimmed text is handed over. This screen then finishes, so pressing
                    // back from the results skips it.
                    Constant.custommword=et_customword.getText().toString();
                    et_customword.setText("");
                    startActivity(new Intent(this,Customsearch.class));
                    overridePendingTransition(0, 0);
                    finish();
                }
                break;
            case R.id.iv_back:
                overridePendingTransition(0, 0);
                finish();
                break;
        }
    }
}
