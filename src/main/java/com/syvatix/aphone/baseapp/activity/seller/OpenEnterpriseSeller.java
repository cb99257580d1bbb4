/*
 * Runs an Android form for applying for enterprise seller certification. It collects company,
 * contact and legal-person details, two ID card photos, a license registration number, a license
 * location and a license photo. onCreate binds the views, attaches listeners and reads the launch
 * type; for type 3 a LOAD job fetches the existing application, and bindInfo fills the form and
 * sets the status banner. Text edits and new photos set isUpdate and call clickEnable to turn the
 * submit button on. Submit validates the form into string fields, then runs a SAVE job that sends
 * them and, on success, finishes with RESULT_OK.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.common.AddPhoto;
import com.syvatix.aphone.baseapp.activity.common.IPhotoActivity;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.seller.Cert;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.StrUtil;

import org.json.JSONObject;

/**
 * Form values live in the EditTexts until checkMessageValidte copies them into the String fields,
 * so a SAVE job must only start after a passing validation. Implementing IPhotoActivity supplies
 * cropPhoto and setPicture, which the photo flow in onActivityResult calls.
 */
public class OpenEnterpriseSeller extends ThreadActivity implements IPhotoActivity {
    private ImageButton btnReturn;
    private TextView txtTopTitle;
    private ImageView imgStatus;
    private TextView txt;
    private TextView txtStatus;
    private TextView txtEdit;
    private TextView txtReason;
    private TextView txtHint;
    private EditText edtEnterpriseName;
    private EditText edtEnterpriseAddress;
    private EditText edtCompanyContactsName;
    private EditText edtContactsNumber;
    private EditText edtLegalPersonName;
    private EditText edtIdCardNumber;
    private ImageView imgIdCardOn;
    private ImageView imgIdCardBack;
    private EditText edtRegisterCode;
    private TextView edtRegion;
    private ImageView imgBusinessLicenseOn;
    private Button btnSubmit;
    /**
     * Taken from the "type" intent extra (-1 when absent). 3 triggers a LOAD on open and makes
     * SAVE call changeEnterpriseCert; 1 makes bindInfo skip the images and makes clickEnable do
     * nothing.
     */
    private int type;
    private String companyName = "";
    private String businessAddress = "";
    private String contactName = "";
    private String phone = "";
    private String legalName = "";
    private String legalIdCardCode = "";
    private String legalIdCardExpirationDate = "";
    /**
     * The three image fields are assigned only in setPicture, and they hold the local file path of
     * the picked image.
     */
    private String idCardOnUrl = "";
    private String idCardBackUrl = "";
    private String licenseRegistrationNumber = "";
    private String licenseLocation = "";
    private String licenseUrl = "";
    private String imgPath = "";
    private String processReason = "";
    private int mYear = 0;
    private int mMonth = 0;
    private int mDay = 0;
    /**
     * Set to true by any text change, including the programmatic setText calls in bindInfo, and by
     * setPicture. Cleared after a load, after a successful save and when leaving through the
     * confirm dialog.
     */
    private boolean isUpdate = false;
    /**
     * These three flags are 0 or 1. They become 1 when bindInfo shows stored images or setPicture
     * receives a new one, and checkMessageValidte refuses submission while any is 0.
     */
    private int isIdCardOnFilled = 0;
    private int isIdCardBackFilled = 0;
    private int isLicenseFilled = 0;
    /**
     * JSON text of the "enterpriseCert" object from the LOAD response; bindInfo parses it again.
     * It stays empty if the response had no item.
     */
    private String sellerCert = "";
    /**
     * -1 until a LOAD response supplies "status"; bindInfo reacts to 0, 1 and 2, and back() checks
     * 1 and 2.
     */
    private int status = -1;
    private boolean editable;
    private static final int DATE_DIALOG_ID = 1;
    /**
     * The photo slot tapped last; setPicture uses its id to decide which flag and path the
     * returned image fills.
     */
    private ImageView currentImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setListener because the listeners attach to the views it looks
        // up. initData runs last because it can start a LOAD whose callback writes into those
        // views.
        setContentView(R.layout.open_company_seller);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        btnReturn = (ImageButton) findViewById(R.id.btn_return);
        txtTopTitle = (TextView) findViewById(R.id.txt_toptitle);
        imgStatus = (ImageView) findViewById(R.id.img_enterprise);
        txt = (TextView) findViewById(R.id.company_lbl);
        txtStatus = (TextView) findViewById(R.id.company_lblstatus);
        txtEdit = (TextView) findViewById(R.id.company_lbledit);
        txtReason = (TextView) findViewById(R.id.company_lblreason);
        txtHint = (TextView) findViewById(R.id.company_lblhint);
        edtEnterpriseName = (EditText) findViewById(R.id.edt_enterprisename);
        edtEnterpriseAddress = (EditText) findViewById(R.id.edt_enterpriseaddress);
        edtCompanyContactsName = (EditText) findViewById(R.id.edt_companycontacts);
        edtContactsNumber = (EditText) findViewById(R.id.edt_contactnum);
        edtLegalPersonName = (EditText) findViewById(R.id.edt_legalpersonname);
        edtIdCardNumber = (EditText) findViewById(R.id.edt_idcardnum);
        imgIdCardOn = (ImageView) findViewById(R.id.img_idcardon);
        imgIdCardBack = (ImageView) findViewById(R.id.img_idcardback);
        edtRegisterCode = (EditText) findViewById(R.id.edt_registrationnum);
        edtRegion = (EditText) findViewById(R.id.edt_address);
        imgBusinessLicenseOn = (ImageView) findViewById(R.id.img_businesslicense);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        // The queue and the image loader prepared here are used later by doWork, bindInfo and
        // setPicture, so they must be set before either path runs.
        mHttpQueue = HttpQueue.getInstance();
        createImageLoaderInstance();
    }

    private void initData() {
        // With the default -1, the screen neither loads existing data nor uses the change endpoint
        // on save.
        type = getIntent().getIntExtra("type", -1);
        txtTopTitle.setText("开通企业担保卖家");
        txtHint.setVisibility(View.VISIBLE);
        txtHint.setGravity(Gravity.CENTER);
        // Only type 3 edits an existing application, so only it loads stored data before the user
        // types.
        if (type == 3) {
            mDoWork = DoWork.LOAD;
            doWork();
        }
    }

    private void setListener() {
        btnReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();

            }
        });
        // All eight text watchers follow the same pattern. onTextChanged marks the form as edited,
        // and afterTextChanged calls clickEnable only while that field is non-empty. Clearing a
        // field therefore never disables the button; validation at submit catches empty fields
        // instead.
        edtEnterpriseName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isUpdate = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count
                    , int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdate) {
                    if (!edtEnterpriseName.getText().toString().equals("")) {
                        clickEnable();
                    }
                }
            }
        });
        edtEnterpriseAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isUpdate = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count
                    , int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdate) {
                    if (!edtEnterpriseAddress.getText().toString().equals("")) {
                        clickEnable();
                    }
                }
            }
        });
        edtCompanyContactsName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isUpdate = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count
                    , int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdate) {
                    if (!edtCompanyContactsName.getText().toString().equals("")) {
                        clickEnable();
                    }
                }
            }
        });
        edtContactsNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isUpdate = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count
                    , int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdate) {
                    if (!edtContactsNumber.getText().toString().equals("")) {
                        clickEnable();
                    }
                }
            }
        });
        edtLegalPersonName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isUpdate = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count
                    , int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdate) {
                    if (!edtLegalPersonName.getText().toString().equals("")) {
                        clickEnable();
                    }
                }
            }
        });
        edtIdCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isUpdate = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count
                    , int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdate) {
                    if (!edtIdCardNumber.getText().toString().equals("")) {
                        clickEnable();
                    }
                }
            }
        });
        edtRegisterCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isUpdate = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count
                    , int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdate) {
                    if (!edtRegisterCode.getText().toString().equals("")) {
                        clickEnable();
                    }
                }
            }
        });
        edtRegion.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isUpdate = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count
                    , int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdate) {
                    if (!edtRegion.getText().toString().equals("")) {
                        clickEnable();
                    }
                }
            }
        });
        // AddPhoto.take opens the photo source. The result comes back later through
        // onActivityResult, so recording the tapped view here is what lets setPicture route the
        // image to this slot.
        imgIdCardOn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddPhoto.take(OpenEnterpriseSeller.this, true);
                currentImg = (ImageView) v;
            }
        });
        imgIdCardBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddPhoto.take(OpenEnterpriseSeller.this, true);
                currentImg = (ImageView) v;
            }
        });
        imgBusinessLicenseOn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddPhoto.take(OpenEnterpriseSeller.this, true);
                currentImg = (ImageView) v;
            }
        });
        // Validation also copies the field texts that the SAVE request sends, so SAVE is never
        // started without it.
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkMessageValidte()) {
                    mDoWork = DoWork.SAVE;
                    doWork();
                }
            }
        });
    }

    private void configHeader() {
    }

    /**
     * Any missing JSON key makes getString or getBoolean throw. The catch then shows a failure tip
     * and skips every later UI step, including the status banner. An empty sellerCert fails the
     * same way.
     */
    private void bindInfo() {
        try {
            JSONObject jsonSellerCert = new JSONObject(sellerCert);
            // Each setText here fires that field's watcher, and with type 3 clickEnable switches
            // the submit button on. The status branches below run afterwards, so their disabling
            // of the button wins.
            edtEnterpriseName.setText(jsonSellerCert.getString("companyName"));
            edtEnterpriseAddress.setText(jsonSellerCert.getString("businessAddress"));
            edtCompanyContactsName.setText(jsonSellerCert.getString("contactName"));
            edtContactsNumber.setText(jsonSellerCert.getString("phone"));
            edtLegalPersonName.setText(jsonSellerCert.getString("legalName"));
            edtIdCardNumber.setText(jsonSellerCert.getString("legalIdCardCode"));
            edtRegisterCode.setText(jsonSellerCert.getString("licenseRegistrationNumber"));
            edtRegion.setText(jsonSellerCert.getString("licenseLocation"));
            // For types other than 1, a placeholder is shown first and then replaced when the
            // remote image loads. The photo flags are set to 1 so a resubmission passes validation
            // without new photos.
            if (type != 1) {
                imgIdCardOn.setImageResource(R.drawable.com_icon_404);
                imgIdCardBack.setImageResource(R.drawable.com_icon_404);
                imgBusinessLicenseOn.setImageResource(R.drawable.com_icon_404);
                imageLoader.displayImage(jsonSellerCert.getString("idCardOnUrl"), imgIdCardOn,
                        imageOptions);
                imageLoader.displayImage(jsonSellerCert.getString("idCardBackUrl"), imgIdCardBack,
                        imageOptions);
                imageLoader.displayImage(jsonSellerCert.getString("licenseUrl"),
                        imgBusinessLicenseOn, imageOptions);
                isIdCardOnFilled = 1;
                isIdCardBackFilled = 1;
                isLicenseFilled = 1;
            }
            // Only an edit of an existing application (type 3) shows a status banner; any other
            // status value leaves the banner hidden and the button as the watchers left it.
            if (type == 3) {
                if (status == 0) {
                    txt.setVisibility(View.VISIBLE);
                    txtStatus.setVisibility(View.VISIBLE);
                    txtEdit.setVisibility(View.VISIBLE);
                    txtStatus.setText("(认证中)");
                    txtEdit.setText("目前不支持修改");
                    btnSubmit.setBackgroundResource(R.color.yzm);
                    btnSubmit.setEnabled(false);
                } else if (status == 1) {
                    txt.setVisibility(View.VISIBLE);
                    txtStatus.setVisibility(View.VISIBLE);
                    txtEdit.setVisibility(View.VISIBLE);
                    txtReason.setVisibility(View.VISIBLE);
                    txtStatus.setText("(认证成功)");
                    txtEdit.setText("本月您有一次修改认证信息的机会");
                    // The stored "edit" flag decides whether the button stays usable. When it is
                    // false, submission is blocked even though the text watchers enabled it.
                    if (jsonSellerCert.getBoolean("edit")) {
                        txtReason.setText("(未使用)");
                    } else {
                        txtReason.setText("(已使用)");
                        btnSubmit.setBackgroundResource(R.color.yzm);
                        btnSubmit.setEnabled(false);
                    }
                } else if (status == 2) {
                    imgStatus.setImageResource(R.drawable.com_ico_33);
                    txt.setVisibility(View.VISIBLE);
                    txtStatus.setVisibility(View.VISIBLE);
                    txtHint.setVisibility(View.VISIBLE);
                    // The server's processReason is shown under the status. The line is hidden
                    // when the reason is empty, but the text is still set.
                    String reason = processReason;
                    txtStatus.setText("(认证未通过)");
                    if (StrUtil.isEmpty(reason)) {
                        txtEdit.setVisibility(View.GONE);
                    } else {
                        txtEdit.setVisibility(View.VISIBLE);
                    }
                    txtEdit.setText(reason);
                    txtHint.setTextColor(getResources().getColor(R.color.yellew_b));
                    // COMPLEX_UNIT_PX sets the size in raw pixels, so 24 is not scaled by screen
                    // density; the padding values are raw pixels too.
                    txtHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
                    txtHint.setPadding(21, 0, 0, 0);
                    txtHint.setText("请修改后重新提交");
                    txtHint.setGravity(Gravity.CENTER_HORIZONTAL);
                    btnSubmit.setBackgroundResource(R.color.yzm);
                    btnSubmit.setEnabled(false);
                }
            }
        } catch (Exception e) {
            Log.write(e);
            tipMessage("获取数据失败");
        }
    }

    /**
     * Only type 3 with a pending edit turns the button on and relabels it for resubmission.
     * Nothing here ever turns it off again.
     */
    private void clickEnable() {
        if (type != 1) {
            if (type == 3) {
                if (isUpdate) {
                    btnSubmit.setBackgroundResource(R.color.yellew_b);
                    btnSubmit.setEnabled(true);
                    btnSubmit.setText("重新提交");
                }
            }
        }
    }

    @Override
    public void back() {
        // The confirm dialog appears only when there are unsaved edits and the application is in
        // status 2, or in status 1 while editable is set. In every other case the screen closes at
        // once.
        if (isUpdate && (status == 2 || (status == 1 && editable))) {
            tipConfirmMessage("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isUpdate = false;
                    // The qualified super call runs ThreadActivity's back directly, so the
                    // unsaved-edit check in this override is not repeated. isUpdate is cleared
                    // first.
                    OpenEnterpriseSeller.super.back();
                }
            });
        } else {
            super.back();
        }
    }

    /**
     * Fields are checked in screen order. The first failure shows a toast and returns false, and
     * fields read before it keep their copied values. For example, a contact name of one character
     * passes the empty check but fails length() < 2, while two characters pass.
     */
    private boolean checkMessageValidte() {
        boolean checkResult = false;
        companyName = edtEnterpriseName.getText().toString();
        if (companyName.equals("")) {
            toastMessage("请输入企业名称");
            return checkResult;
        }
        businessAddress = edtEnterpriseAddress.getText().toString();
        if (businessAddress.equals("")) {
            toastMessage("请输入商户地址");
            return checkResult;
        }
        contactName = edtCompanyContactsName.getText().toString();
        if (contactName.equals("")) {
            toastMessage("请输入联系人姓名");
            return checkResult;
        } else if (contactName.length() < 2) {
            toastMessage("联系人姓名不能低于两个字");
            return checkResult;
        }
        phone = edtContactsNumber.getText().toString();
        if (phone.equals("")) {
            toastMessage("请输入正确的联系电话");
            return checkResult;
        }
        legalName = edtLegalPersonName.getText().toString();
        if (legalName.equals("")) {
            toastMessage("请输入法人姓名");
            return checkResult;
        } else if (legalName.length() < 2) {
            toastMessage("法人姓名不能低于两个字");
            return checkResult;
        }
        legalIdCardCode = edtIdCardNumber.getText().toString();
        if (legalIdCardCode.equals("")) {
            toastMessage("请输入正确的证件号码");
            return checkResult;
        }
        // Both ID photo flags are checked before the registration number is read, so a missing
        // photo is reported before an empty registration field.
        if (isIdCardOnFilled == 0) {
            toastMessage("请选择身份证正反图片");
            return checkResult;
        }
        if (isIdCardBackFilled == 0) {
            toastMessage("请选择身份证正反图片");
            return checkResult;
        }
        licenseRegistrationNumber = edtRegisterCode.getText().toString();
        if (licenseRegistrationNumber.equals("")) {
            toastMessage("请输入注册编号");
            return checkResult;
        }
        licenseLocation = edtRegion.getText().toString();
        if (licenseLocation.equals("")) {
            toastMessage("选择营业执照所在地");
            return checkResult;
        }
        if (isLicenseFilled == 0) {
            toastMessage("请选择营业执照副本图片");
            return checkResult;
        }
        checkResult = true;
        return checkResult;
    }

    @Override
    public void doWork() {
        // The dialog opens before either job is queued, and each callback's update() calls
        // updateProgressDialog first, whether the result is a success or an error.
        showProgressDialog("处理进程...");
        // A fresh Cert is made on each call and captured by the callback's get(), which issues the
        // request for this job.
        final Cert cert = new Cert();
        switch (mDoWork) {
            case LOAD:
            final HttpItem itemLoad = new HttpItem();
            itemLoad.callback = new HttpCallback() {
                
                @Override
                public void update() {
                    OpenEnterpriseSeller.this.updateProgressDialog();
                    if (!itemLoad.msgBag.isOk) {
                        OpenEnterpriseSeller.this.tipMessage(itemLoad.msgBag);
                    } else {
                        try {
                            // If the response carries no item, bindInfo still runs with the empty
                            // sellerCert and reports the failure from its own catch. A missing
                            // "data", "enterpriseCert", "processReason" or "status" throws here
                            // instead, shows the tip and returns before bindInfo.
                            if (itemLoad.msgBag.item != null) {
                                JSONObject jsonSellerCert = ((JSONObject)itemLoad.msgBag.item)
                                        .getJSONObject("data");
                                if (jsonSellerCert != null) {
                                    sellerCert = jsonSellerCert.getJSONObject("enterpriseCert")
                                            .toString();
                                    processReason = jsonSellerCert.getString("processReason")
                                            .toString();
                                    status = jsonSellerCert.getInt("status");
                                }
                            }
                        } catch (Exception e) {
                            OpenEnterpriseSeller.this.tipMessage("获取数据失败");
                            return;
                        }
                        OpenEnterpriseSeller.this.bindInfo();
                        // Cleared after bindInfo because its setText calls fired the watchers and
                        // set the flag; without this, leaving the screen would ask for
                        // confirmation with nothing changed.
                        isUpdate = false;
                    }
                }
                
                @Override
                public MessageBag get() {
                    return cert.getApplyInfo();
                }
            };
            mHttpQueue.downloadBeforeClean(itemLoad);
            break;
            case SAVE:
            final HttpItem itemSave = new HttpItem();
            itemSave.callback = new HttpCallback() {
                
                @Override
                public void update() {
                    OpenEnterpriseSeller.this.updateProgressDialog();
                    if (!itemSave.msgBag.isOk) {
                        OpenEnterpriseSeller.this.tipMessage(itemSave.msgBag);
                    } else {
                        // The caller receives RESULT_OK with applyType "enterprise". isUpdate is
                        // cleared first so the back() call below closes without the unsaved-edit
                        // dialog.
                        Intent intent = new Intent();
                        intent.putExtra("applyType", "enterprise");
                        OpenEnterpriseSeller.this.setResult(RESULT_OK, intent);
                        isUpdate = false;
                        OpenEnterpriseSeller.this.back();
                    }
                }
                
                @Override
                public MessageBag get() {
                    // Type 3 sends a change to the existing certification, and any other type
                    // sends a new application. Both calls take the same eleven values in the same
                    // order, all filled by the last passing validation.
                    MessageBag msgBag = type == 3 ? cert.changeEnterpriseCert(companyName,
                    businessAddress, contactName, phone, legalName, legalIdCardCode,
                    idCardOnUrl, idCardBackUrl, licenseRegistrationNumber, licenseLocation,
                    licenseUrl) : cert.applyEnterpriseSeller(companyName, businessAddress,
                    contactName, phone, legalName, legalIdCardCode, idCardOnUrl,
                    idCardBackUrl, licenseRegistrationNumber, licenseLocation, licenseUrl);
                    return msgBag;
                }
            };
            mHttpQueue.downloadBeforeClean(itemSave);
        }
    }

    @Override
    public void cropPhoto(Intent data, int requestCode) {
        // The request code is passed through so AddPhoto.GetImage knows whether the image came
        // from the 21001 or the 21002 path.
        AddPhoto.GetImage(this, data, requestCode, 2);
    }

    @Override
    public void setPicture(Intent data) {
        // A null result is ignored, so the slot keeps its previous image and flag.
        if (data != null) {
            imgPath = data.getStringExtra("imagePath");
            // The path is loaded as a local file URI into the slot the user tapped, so currentImg
            // must already be set by a photo click listener.
            imageLoader.displayImage("file://" + imgPath, currentImg, getLargeOptions());
            // Routing is by view id. Any view other than the two ID card slots is treated as the
            // license slot.
            if (currentImg.getId() == R.id.img_idcardon) {
                isIdCardOnFilled = 1;
                idCardOnUrl = imgPath;
            } else if (currentImg.getId() == R.id.img_idcardback) {
                isIdCardBackFilled = 1;
                idCardBackUrl = imgPath;
            } else {
                isLicenseFilled = 1;
                licenseUrl = imgPath;
            }
            // Marking the form as edited and calling clickEnable lets a new photo alone enable
            // resubmission for type 3.
            isUpdate = true;
            clickEnable();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, are dropped without reaching
        // the superclass or the photo flow.
        if (resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            // 21001/21002: photo taken or picked, needs cropping; 21003: cropped result
            switch (requestCode) {
                case 21001:
                case 21002:
                cropPhoto(data, requestCode);
                break;
                case 21003:
                setPicture(data);
                break;
            }
        }
    }
    
    /**
     * Must be set before doWork is called; doWork switches on it, and a null value would throw
     * NullPointerException in that switch.
     */
    public DoWork mDoWork;
    
    /**
     * Selects which request doWork builds: LOAD fetches the stored application and SAVE submits
     * the form.
     */
    public static enum DoWork {
        LOAD, SAVE
    }
}
