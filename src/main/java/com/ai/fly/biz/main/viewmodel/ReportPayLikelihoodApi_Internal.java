/*
 * Declares the pay-likelihood report as a POST of PayLikelihoodReq to the root path, in Kotlin
 * suspend-function shape: a trailing Continuation, with an Object return standing for the Integer
 * result.
 */
package com.ai.fly.biz.main.viewmodel;

import com.ai.fly.base.wup.VF.PayLikelihoodReq;
import com.dralavo.net.wup.converter.WupFunction;
import com.dralavo.net.wup.converter.WupServant;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInternalService
public interface ReportPayLikelihoodApi_Internal {

    @WupFunction("reportPayLikelihood")
    @WupServant("vfui")
    @POST("/")
    Object reportPayLikelihood(@Body @NotNull PayLikelihoodReq req, @NotNull Continuation<? super Integer> continuation);

}
