/*
 * Shows a total amount returned by Income.getAmountTotal(), with a yuan sign in front, and links
 * to three income lists and another menu section. Creating the view inflates the layout, binds the
 * widgets and at once queues one request through the shared HttpQueue. The request's callback
 * builds the MessageBag and then writes the result into txtIncome. Each of the three boxes opens
 * GeneralizeIncome_List with its own "type" extra, and the two buttons call into the hosting
 * MainActivity.
 */
package com.syvatix.aphone.baseapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.spread.GeneralizeIncome_List;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.spread.Income;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

public class GeneralizeIncomeFragment extends ThreadFragment {

    private View view;

    private ImageButton btnMenu;
    private Button btnSharecicle;

    private LinearLayout boxTransaction;
    private LinearLayout boxSharemycircle;
    private LinearLayout boxSharecontact;

    private TextView txtIncome;

    public enum DoWork {
        INIT
    }

    /**
     * Selects which branch doWork() runs. INIT is the only value, and setView() sets it before the
     * first call.
     */
    private DoWork doWork;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.generalizenncome, container, false);
        // setView() also starts the network load, so the request is queued before the listeners
        // are attached. The callback only touches txtIncome, which setView binds first.
        setView();
        setListener();
        return view;
    }

    private void setView() {
        btnMenu = (ImageButton) this.view.findViewById(R.id.btn_menu);
        btnSharecicle = (Button) this.view.findViewById(R.id.btn_sharecicle);

        boxTransaction = (LinearLayout) this.view.findViewById(R.id.box_transaction);
        boxSharemycircle = (LinearLayout) this.view.findViewById(R.id.box_sharemycircle);
        boxSharecontact = (LinearLayout) this.view.findViewById(R.id.box_sharecontact);

        txtIncome = (TextView)this.view.findViewById(R.id.txt_income);

        // mHttpQueue must be set here, before doWork(), because doWork hands the request to it.
        mHttpQueue = HttpQueue.getInstance();

        doWork = DoWork.INIT;
        doWork();
    }

    private void setListener() {
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.openOrClose();
            }
        });

        // The cast requires the hosting activity to be a MainActivity.
        btnSharecicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).menuFragment.switchToGeneralizeMarket();
            }
        });

        boxTransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three box listeners differ only in the "type" extra (1 here, 2 and 3 below),
                // which GeneralizeIncome_List receives through the intent.
                Intent it=new Intent();
                it.putExtra("type",1);
                it.setClass(getActivity(), GeneralizeIncome_List.class);
                startActivity(it);
            }
        });

        boxSharemycircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent();
                it.putExtra("type",2);
                it.setClass(getActivity(), GeneralizeIncome_List.class);
                startActivity(it);
            }
        });

        boxSharecontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent();
                it.putExtra("type",3);
                it.setClass(getActivity(), GeneralizeIncome_List.class);
                startActivity(it);
            }
        });
    }

    @Override
    public void doWork() {
        showProgressDialog("处理进程...");
        switch (doWork) {
            case INIT:
                // final so the anonymous callback can read item.msgBag once the queue has handled
                // the request.
                final HttpItem item = new HttpItem();
                item.callback = new HttpCallback() {
                    @Override
                    public void update() {
                        updateProgressDialog();
                        // On failure the MessageBag is shown with tipMessage and the old text
                        // stays. On success msgBag.item must hold a Double, which is cast,
                        // formatted by GeneralUtil and prefixed with the yuan sign.
                        if(!item.msgBag.isOk){
                            tipMessage(item.msgBag);
                        }else{
                            txtIncome.setText("￥"+ GeneralUtil.getDoubleToBigDecimal((Double) item.msgBag.item));
                        }
                    }

                    // get() produces the MessageBag for this request, and update() reads the
                    // outcome from item.msgBag.
                    @Override
                    public MessageBag get() {
                        Income income = new Income();
                        return income.getAmountTotal();
                    }
                };
                this.mHttpQueue.download(item);
                break;
        }
    }

}
