/*
 * A debug screen that picks the country code the app reports, using a radio group with one button
 * per supported country plus a "none" choice. onCreate inflates the layout and then calls
 * initViews. initViews checks the button that matches CommonUtils.getServerCountry() and only
 * afterwards attaches the change listener. Each later selection writes its two-letter code through
 * CommonUtils.setDebugCountry, and "none" writes an empty string. The back control simply finishes
 * the activity.
 */
package mt.common.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import mt.common.R;
import mt.util.CommonUtils;

public class CountryChooseActivity extends Activity {
    RadioButton mCountryUS;
    RadioButton mCountryGB;
    RadioButton mCountryFR;
    RadioButton mCountryDE;
    RadioButton mCountryMY;
    RadioButton mCountrySA;
    RadioButton mCountryPT;
    RadioButton mCountryCA;
    RadioButton mCountryBR;
    RadioButton mCountryMX;
    RadioButton mCountryID;
    RadioButton mCountryAR;
    RadioButton mCountryIN;
    RadioButton mCountryPK;
    RadioButton mCountryTH;
    RadioButton mCountrySG;
    RadioButton mCountryRU;
    RadioButton mCountryCN;
    RadioButton mCountryNone;
    RadioGroup mCountryChooseRadioGroup;
    /**
     * Binds every button, checks the one for the current country, and then registers the
     * listeners; it must run after setContentView or every findViewById would return null.
     */
    private void initViews(){
        mCountryChooseRadioGroup=findViewById(R.id.rg_country);
        mCountryUS=findViewById(R.id.rb_country_us);
        mCountryGB=findViewById(R.id.rb_country_gb);
        mCountryFR=findViewById(R.id.rb_country_fr);
        mCountryDE=findViewById(R.id.rb_country_de);
        mCountryMY=findViewById(R.id.rb_country_my);
        mCountrySA=findViewById(R.id.rb_country_sa);
        mCountryPT=findViewById(R.id.rb_country_pt);
        mCountryCA=findViewById(R.id.rb_country_canada);
        mCountryBR=findViewById(R.id.rb_country_brazil);
        mCountryMX=findViewById(R.id.rb_country_mexico);
        mCountryID=findViewById(R.id.rb_country_indonesia);
        mCountryAR=findViewById(R.id.rb_country_argentina);
        mCountryIN=findViewById(R.id.rb_country_india);
        mCountryPK=findViewById(R.id.rb_country_PK);
        mCountryTH=findViewById(R.id.rb_country_TH);
        mCountrySG=findViewById(R.id.rb_country_SG);
        mCountryRU=findViewById(R.id.rb_country_russia);
        mCountryCN=findViewById(R.id.rb_country_china);
        mCountryNone=findViewById(R.id.rb_country_none);

        // The current value is read before the listener exists, so checking the matching button
        // here does not write a country back through setDebugCountry.
        String currentCountry= CommonUtils.getServerCountry();
        // An empty or null country checks "none", since switching on a null String would throw.
        if (TextUtils.isEmpty(currentCountry)){
            mCountryNone.setChecked(true);
        }else {
            // The codes match those written by the listener below, so a code stored by this screen
            // checks its own button when read back; for example "BR" checks mCountryBR.
            switch (currentCountry){
                case "US":mCountryUS.setChecked(true);break;
                case "GB":mCountryGB.setChecked(true);break;
                case "FR":mCountryFR.setChecked(true);break;
                case "DE":mCountryDE.setChecked(true);break;
                case "MY":mCountryMY.setChecked(true);break;

                case "SA":mCountrySA.setChecked(true);break;
                case "PT":mCountryPT.setChecked(true);break;
                case "CA":mCountryCA.setChecked(true);break;
                case "BR":mCountryBR.setChecked(true);break;
                case "MX":mCountryMX.setChecked(true);break;

                case "ID":mCountryID.setChecked(true);break;
                case "AR":mCountryAR.setChecked(true);break;
                case "IN":mCountryIN.setChecked(true);break;
                case "PK":mCountryPK.setChecked(true);break;
                case "RU":mCountryRU.setChecked(true);break;

                case "SG":mCountrySG.setChecked(true);break;
                case "TH":mCountryTH.setChecked(true);break;
                case "CN":mCountryCN.setChecked(true);break;
                // "SYSTEM", and any code without its own button such as "JP", falls through to
                // "none".
                case "SYSTEM":
                default:mCountryNone.setChecked(true);break;
            }
        }
        // The group keeps a single button checked and passes its id here; each branch maps that id
        // to the code written for it, for example rb_country_canada to "CA".
        mCountryChooseRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId==R.id.rb_country_us){
                    mCountryUS.setChecked(true);
                    CommonUtils.setDebugCountry("US");
                }else if (checkedId==R.id.rb_country_gb){
                    mCountryGB.setChecked(true);
                    CommonUtils.setDebugCountry("GB");
                }else if (checkedId==R.id.rb_country_fr){
                    mCountryFR.setChecked(true);
                    CommonUtils.setDebugCountry("FR");
                }else if (checkedId==R.id.rb_country_de){
                    mCountryDE.setChecked(true);
                    CommonUtils.setDebugCountry("DE");
                }else if (checkedId==R.id.rb_country_my){
                    mCountryMY.setChecked(true);
                    CommonUtils.setDebugCountry("MY");
                }else if (checkedId==R.id.rb_country_sa){
                    mCountrySA.setChecked(true);
                    CommonUtils.setDebugCountry("SA");
                }else if (checkedId==R.id.rb_country_pt){
                    mCountryPT.setChecked(true);
                    CommonUtils.setDebugCountry("PT");
                }else if (checkedId==R.id.rb_country_canada){
                    mCountryCA.setChecked(true);
                    CommonUtils.setDebugCountry("CA");
                }else if (checkedId==R.id.rb_country_brazil){
                    mCountryBR.setChecked(true);
                    CommonUtils.setDebugCountry("BR");
                }else if (checkedId==R.id.rb_country_mexico){
                    mCountryMX.setChecked(true);
                    CommonUtils.setDebugCountry("MX");
                }else if (checkedId==R.id.rb_country_indonesia){
                    mCountryID.setChecked(true);
                    CommonUtils.setDebugCountry("ID");
                }else if (checkedId==R.id.rb_country_argentina){
                    mCountryAR.setChecked(true);
                    CommonUtils.setDebugCountry("AR");
                }else if (checkedId==R.id.rb_country_india){
                    mCountryIN.setChecked(true);
                    CommonUtils.setDebugCountry("IN");
                }else if (checkedId==R.id.rb_country_PK){
                    mCountryPK.setChecked(true);
                    CommonUtils.setDebugCountry("PK");
                }else if (checkedId==R.id.rb_country_russia){
                    mCountryRU.setChecked(true);
                    CommonUtils.setDebugCountry("RU");
                }else if (checkedId==R.id.rb_country_SG){
                    mCountrySG.setChecked(true);
                    CommonUtils.setDebugCountry("SG");
                }else if (checkedId==R.id.rb_country_TH){
                    mCountryTH.setChecked(true);
                    CommonUtils.setDebugCountry("TH");
                }else if (checkedId==R.id.rb_country_china){
                    mCountryCN.setChecked(true);
                    CommonUtils.setDebugCountry("CN");
                }else if (checkedId==R.id.rb_country_none){
                    mCountryNone.setChecked(true);
                    CommonUtils.setDebugCountry("");
                }
            }
        });

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews, because the views it looks up live in it.
        setContentView(R.layout.activity_country_choose);
        initViews();
    }
}
