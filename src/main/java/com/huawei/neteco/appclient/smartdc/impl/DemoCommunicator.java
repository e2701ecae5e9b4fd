/*
 * Answers requests from demo data bundled in the app instead of a server. sendRequest looks up the
 * interface for the code through ExtensionManager, so that must already be parsed; unknown codes
 * give null. A GET_IS interface reads the asset named after the code with ".dat" as a stream,
 * while POST and GET read the ".xml" asset as text through DemoDataManager; either result is
 * mapped by reflectResponse using the configured data class name.
 */
package com.huawei.neteco.appclient.smartdc.impl;

import com.huawei.neteco.appclient.smartdc.callback.BaseRequest;
import com.huawei.neteco.appclient.smartdc.domain.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class DemoCommunicator extends BaseRequest {

    @Override
    public Response sendRequest(String comCode, Map<String, String> params) {
        InterfaceInfo extInfo = ExtensionManager.getInterfaceInfo(comCode);

        Response response = null;
        String result = null;
        if (extInfo != null) {
            String requestType = extInfo.getRequestType();
            String className = extInfo.getDataClassName();
            if ("GET_IS".equalsIgnoreCase(requestType)) {
                response = getIsResultDate(comCode, className);
            } else {
                if ("POST".equalsIgnoreCase(requestType)) {
                    // POST ignores the params and passes null, so it gets the entry stored in the
                    // file without a params attribute.
                    result = DemoDataManager
                            .parseJsonFile(new StringBuilder(String.valueOf(comCode)).append(".xml").toString(), null);
                } else if ("GET".equalsIgnoreCase(requestType)) {
                    result = setResult(comCode, params);
                }

                response = reflectResponse(result, className);
            }
        }

        return response;
    }

    private String setResult(String comCode, Map<String, String> params) {
        String result;
        String dataFileName = new StringBuilder(String.valueOf(comCode)).append(".xml").toString();
        // These four codes go to getForm, which assembles a time series from many entries; all
        // other codes get the single entry keyed by file name plus the joined params.
        if (isComCode(comCode)) {
            result = DemoDataManager.getForm(dataFileName, params);
        } else {
            result = DemoDataManager.parseJsonFile(dataFileName, params);
        }
        return result;
    }

    private boolean isComCode(String comCode) {
        return "3072".equals(comCode) || "3022".equals(comCode) || "3073".equals(comCode) || "3028".equals(comCode);
    }

    private Response getIsResultDate(String comCode, String className) {
        Response response = null;
        String dataFileName = new StringBuilder(String.valueOf(comCode)).append(".dat").toString();
        InputStream isResult = null;
        try {
            isResult = DemoDataManager.parseInputStreamFile(dataFileName);
            if (isResult != null) {
                response = reflectResponse(isResult, className);
            }
        } finally {
            // The stream is closed only after reflectResponse has consumed it, and a failure while
            // closing is ignored.
            if (isResult != null) {
                try {
                    isResult.close();
                } catch (IOException e) {
                }
            }
        }
        return response;
    }

}
