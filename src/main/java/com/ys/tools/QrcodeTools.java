/*
 * Acts on a scanned QR code string of the form prefix-value. "user" sends a friend request for the
 * value, "imgroup" applies to join the group named by the value, and anything else shows an
 * unrecognized-code toast. Both requests go through GroupTools, and their callbacks show the
 * server message on success or the error message on failure.
 */
package com.ys.tools;

import android.content.Context;

import com.elretec.talk.GroupTools;

import core.activity.BaseTools;
import core.po.CoreDomain;
import core.util.CommonUtil;

public class QrcodeTools extends BaseTools {

    public static void processQrcodeStr(final Context context, String result) {
        if (CommonUtil.isNullOrEmpty(result)) {
            return;
        }
        // Splits on every "-": "user-123" gives the prefix "user" and the id "123". Segments after
        // the second are ignored, so "user-1-2" sends "1".
        String[] resultArray = result.split("-");
        // A string with no "-" has only one part and goes to the unrecognized-code toast.
        if (resultArray.length > 1) {
            switch (resultArray[0]) {
                case "user": {
                    GroupTools.addFriend(context, resultArray[1], new GroupTools.CallbackListener<String>() {
                        @Override
                        public void success(CoreDomain coreDomain, String obj) {
                            CommonUtil.showToast(context, coreDomain.getMessage());
                        }

                        @Override
                        public void error(CoreDomain coreDomain, String message) {
                            CommonUtil.showToast(context, message);
                        }
                    });
                }
                break;
                case "imgroup": {
                    // Sends a fixed request message along with the join application.
                    GroupTools.applyJoinGroup(context, resultArray[1], "申请入队", new GroupTools.CallbackListener<String>() {
                        @Override
                        public void success(CoreDomain coreDomain, String obj) {
                            CommonUtil.showToast(context, coreDomain.getMessage());
                        }

                        @Override
                        public void error(CoreDomain coreDomain, String message) {
                            CommonUtil.showToast(context, message);
                        }
                    });
                }
                break;
                default:
                    CommonUtil.showToast(context, "无法识别的二维码");
            }
        } else {
            CommonUtil.showToast(context, "无法识别的二维码");
        }

    }
}
