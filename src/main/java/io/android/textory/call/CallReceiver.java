/*
 * Reacts to outgoing-call and phone-state broadcasts by starting CallService with a phone number,
 * the off-hook state and an outgoing flag, but only while the call popup preference is enabled.
 * The outgoing number is kept in Application.outCallNumber between broadcasts: NEW_OUTGOING_CALL
 * stores it, an off-hook broadcast without an incoming number falls back to it, and an idle
 * broadcast clears it to an empty string. While roaming, a leading +8210 is rewritten to 010, and
 * otherwise plus signs are dropped.
 */
package io.android.textory.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import io.android.textory.Application;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;

public class CallReceiver extends BroadcastReceiver {
    private static String TAG = CallReceiver.class.getSimpleName();
    static void log(int priority, String msg) {
        // ERROR 이상만 출력
        if (priority >= Log.VERBOSE && priority >= Log.ERROR) Log.println(priority, TAG, msg);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The level check in log lets only ERROR and above through, so the DEBUG lines in this
        // receiver print nothing.
        log(Log.DEBUG, "CallReceiver->onReceive();");

        String action = intent.getAction();
        // The state extra is read for every broadcast but only used in the phone-state branch.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        log(Log.DEBUG, "action:"+action+"/state:"+state);
        if(action.equals("android.intent.action.NEW_OUTGOING_CALL")) { //send phone number
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;

            }

            if(PreferenceHelper.isCallPopupEnabled()){
                //phone number 전달
                log(Log.DEBUG, "OUTGOING CALL : "+bundle.getString(Intent.EXTRA_PHONE_NUMBER));

                Intent callService = new Intent(context, CallService.class); // 서비스 실행
                callService.putExtra("extra_phone_number", bundle.getString(Intent.EXTRA_PHONE_NUMBER));
                callService.putExtra("extra_state", TelephonyManager.CALL_STATE_OFFHOOK);
                callService.putExtra("extra_outgoing", true);
                // startForegroundService exists only from API 26, where a background app can no
                // longer start a plain service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(callService);
                } else {
                    context.startService(callService);
                }

                // The service has already received the raw number; only the copy kept for the
                // later off-hook broadcast is rewritten.
                String number = bundle.getString(Intent.EXTRA_PHONE_NUMBER);

                if(CommonUtils.isNetworkRoaming2(Application.getAppContext())){
                    // String.replace swaps every occurrence, not only the prefix: +8210 followed
                    // by 1234 becomes 0101234, and +44 20 becomes 44 20.
                    if (number.startsWith("+8210")) {
                        number = number.replace("+8210", "010");
                    } else if (number.startsWith("+")) {
                        number = number.replace("+", "");
                    }
                }

                Application.outCallNumber = number;
            }


        } else if(state != null){ //call status
            Bundle bundle = intent.getExtras();

            // The ringing state is only logged; no service is started until the call goes
            // off-hook.
            if (state.contains(TelephonyManager.EXTRA_STATE_RINGING)) { //전화 왔을 때...
                log(Log.DEBUG, "CALL : "+state+" Phone is Ringing... " + bundle.getString(Intent.EXTRA_PHONE_NUMBER));

            } else if (state.contains(TelephonyManager.EXTRA_STATE_OFFHOOK)) { //전화를 받았을 때...
                // PHONE_STATE carries the other party's number as EXTRA_INCOMING_NUMBER.
                String number = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

                log(Log.DEBUG, "CALL : "+state+" Call Answered " + number);

                if(PreferenceHelper.isCallPopupEnabled()){

                    // With no incoming number, the number saved from NEW_OUTGOING_CALL is used
                    // instead; after an idle broadcast that value is an empty string.
                    if(bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER) == null){
                        number = Application.outCallNumber;

                    }


                    // A saved number was already rewritten when stored, so rewriting it again
                    // leaves it unchanged because it no longer starts with a plus sign.
                    if(CommonUtils.isNetworkRoaming2(Application.getAppContext())){
                        if (number.startsWith("+8210")) {
                            number = number.replace("+8210", "010");
                        } else if (number.startsWith("+")) {
                            number = number.replace("+", "");
                        }
                    }

                    log(Log.DEBUG, "number:"+number);

                    //phone number 전달
                    Intent callService = new Intent(context, CallService.class); // 서비스 실행
                    callService.putExtra("extra_phone_number", number);
                    callService.putExtra("extra_state", TelephonyManager.CALL_STATE_OFFHOOK);
                    // The outgoing flag is fixed to false on this path, including when the number
                    // came from the saved outgoing call.
                    callService.putExtra("extra_outgoing", false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(callService);
                    } else {
                        context.startService(callService);
                    }
                }



            } else if (state.contains(TelephonyManager.EXTRA_STATE_IDLE)) {
                // Idle ends the call in every case, so the saved outgoing number is reset and
                // cannot be reused by the next off-hook broadcast.
                log(Log.DEBUG, "CALL : "+state+" Call is rejected or missed..." + bundle.getString(Intent.EXTRA_PHONE_NUMBER));

                //호 상태 초기화
                Application.outCallNumber = "";
                log(Log.DEBUG, "mOutCallNumber[3]:"+Application.outCallNumber);
            }
        }
    }
}
