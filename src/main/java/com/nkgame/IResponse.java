package com.nkgame;

/**
 * The core SDK's result callback: the same contract as com.zz.voice.IResponse, so one callback
 * serves login, pay and voice.
 */
public interface IResponse<T> extends com.zz.voice.IResponse<T> {
}
