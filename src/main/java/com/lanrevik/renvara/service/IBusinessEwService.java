package com.lanrevik.renvara.service;

import android.app.Activity;

import cn.DorteMex.ew.bean.request.EwConfigRequest;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;

import java.util.Set;

/**
 * What the web container asks of the app: its config request and the pages it hands back.
 */
@THServiceInterfaceDeclare
public interface IBusinessEwService {
    EwConfigRequest getEwConfigRequest();

    void handleEWIntent(Activity activity, String basePath, int flagZxdz);

    Set<String> getForcePublicPackageBusinessList();
}
