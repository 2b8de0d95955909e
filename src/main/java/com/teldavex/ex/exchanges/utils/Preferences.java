/*
 * Static access to one private SharedPreferences file named "MakeMoney", obtained through
 * TicToeGame's application context, with a getter and setter pair for each key. Every setter
 * writes with commit(), so the value is saved when the call returns. Every getter supplies a
 * default when the key was never written: "" for the strings except the task flag, which defaults
 * to "0"; 0 for the timers, click counter and task statuses; and 7 for the maximum ad click count.
 */
package com.teldavex.ex.exchanges.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldavex.ex.exchanges.TicToeGame;

import java.io.IOException;

public class Preferences {

    private static final String USERDETAILS = "userDetails";
    private static final String GCM_ID = "gcm_id";
    private static final String MAIN_BALANCE = "main_balance";
    private static final String TaskCompleteFlag = "task_complete_flag";
    private static final String CurrentClick = "CurrentClick";
    private static final String Task1Status = "Task1";
    private static final String Task2Status = "Task2";
    private static final String Task3Status = "Task3";
    private static final String Task4Status = "Task4";
    private static final String Task5Status = "Task5";
    private static final String Task6Status = "Task6";
    private static final String MaxAdClick = "MaxAdClick";
    private static final String TaskDATE = "task_date";
    private static final String DATE = "date";
    private static final String TaskCount = "task_count";
    private static final String USERID = "user_id";
    private static final String BB = "bb";
    private static final String FF = "ff";
    private static final String BB1 = "bb1";
    private static final String FF1 = "ff1";
    private static final String NN = "nn";
    private static final String FP = "fp";
    private static final String FPFF = "fpff";
    private static final String Marquee= "Marquee";

    /**
     * The file is fetched again on every call; MODE_PRIVATE keeps it readable only by this app.
     */
    private static SharedPreferences get() {
        return TicToeGame.getAppContext().getSharedPreferences("MakeMoney", Context.MODE_PRIVATE);
    }

    /**
     * Only this setter returns commit's result, which is true when the write reached storage.
     * Callers must still handle the declared IOException.
     */
    public static boolean setDataStore(String userDetails) throws IOException {
        return get().edit().putString(USERDETAILS, userDetails).commit();
    }

    /**
     * Returns "" when no user details have been stored.
     */
    public static String getDataStore() throws ClassNotFoundException, IOException {
        return get().getString(USERDETAILS, "");
    }

    public static String getGCMID() {
        return get().getString(GCM_ID, "");
    }

    /**
     * commit() writes synchronously, so the calling thread waits for the disk write, unlike
     * apply().
     */
    public static void setGCMID(String gcm_id) {
        get().edit().putString(GCM_ID, gcm_id).commit();
    }

    private static final String timer = "timer";

    /**
     * Timers are stored as longs. Reading the same key with another getter type, such as getInt,
     * would throw a ClassCastException, so each key must keep one type.
     */
    public static void setTimer(long time) {
        get().edit().putLong(timer, time).commit();
    }

    public static long getTimer() {
        return get().getLong(timer, 0);
    }

    private static final String geps_timer = "geps_timer";

    public static void setGepTimer(long time) {
        get().edit().putLong(geps_timer, time).commit();
    }

    public static long getGepTimer() {
        return get().getLong(geps_timer, 0);
    }

    public static void setCurrentClick(int CurrClick) {
        get().edit().putInt(CurrentClick, CurrClick).commit();
    }

    public static int getCurrentClick() {
        return get().getInt(CurrentClick, 0);
    }

    /**
     * Each task status is a separate int key, Task1 to Task6, and reads as 0 until it is first
     * written.
     */
    public static void setTask1Status(int status) {
        get().edit().putInt(Task1Status, status).commit();
    }

    public static int getTask1Status() {
        return get().getInt(Task1Status, 0);
    }

    /**
     * The date is stored verbatim as a string, so its format is whatever the callers pass in.
     */
    public static void setTaskDate(String CurrDate) {
        get().edit().putString(TaskDATE, CurrDate).commit();
    }

    public static String getTaskDate() {
        return get().getString(TaskDATE, "");
    }

    public static void setTask2Status(int status) {
        get().edit().putInt(Task2Status, status).commit();
    }

    public static int getTask2Status() {
        return get().getInt(Task2Status, 0);
    }

    public static void setTask3Status(int status) {
        get().edit().putInt(Task3Status, status).commit();
    }

    public static int getTask3Status() {
        return get().getInt(Task3Status, 0);
    }

    public static void setTask4Status(int status) {
        get().edit().putInt(Task4Status, status).commit();
    }

    public static int getTask4Status() {
        return get().getInt(Task4Status, 0);
    }

    public static void setTask5Status(int status) {
        get().edit().putInt(Task5Status, status).commit();
    }

    public static int getTask5Status() {
        return get().getInt(Task5Status, 0);
    }

    public static void setTask6Status(int status) {
        get().edit().putInt(Task6Status, status).commit();
    }

    public static int getTask6Status() {
        return get().getInt(Task6Status, 0);
    }

    public static void setMaxAdClick(int maxAdClick) {
        get().edit().putInt(MaxAdClick, maxAdClick).commit();
    }

    /**
     * Until a value is saved, this returns 7 rather than 0.
     */
    public static int getMaxAdClick() {
        return get().getInt(MaxAdClick, 7);
    }

    public static void setDate(String CurrDate) {
        get().edit().putString(DATE, CurrDate).commit();
    }

    public static String getDate() {
        return get().getString(DATE, "");
    }

    /**
     * Returns "" when no id was saved; WhatsAppFragment posts this value unchanged.
     */
    public static String getUserId() {
        return get().getString(USERID, "");
    }

    public static void setUserId(String user_id) {
        get().edit().putString(USERID, user_id).commit();
    }

    public static void setBB(String value) {
        get().edit().putString(BB, value).commit();
    }

    public static String getBB() {
        return get().getString(BB, "");
    }

    public static void setFF(String value) {
        get().edit().putString(FF, value).commit();
    }

    public static String getFF() {
        return get().getString(FF, "");
    }

    public static void setBB1(String value) {
        get().edit().putString(BB1, value).commit();
    }

    public static String getBB1() {
        return get().getString(BB1, "");
    }

    public static void setFF1(String value) {
        get().edit().putString(FF1, value).commit();
    }

    public static String getFF1() {
        return get().getString(FF1, "");
    }

    public static void setNN(String value) {
        get().edit().putString(NN, value).commit();
    }

    /**
     * WhatsAppFragment treats an empty value here as no ad and otherwise uses it as the ad unit
     * id.
     */
    public static String getNN() {
        return get().getString(NN, "");
    }

    public static void setFP(String value) {
        get().edit().putString(FP, value).commit();
    }

    public static String getFP() {
        return get().getString(FP, "");
    }

    public static void setFPFF(String value) {
        get().edit().putString(FPFF, value).commit();
    }

    public static String getFPFF() {
        return get().getString(FPFF, "");
    }

    /**
     * The task count is kept as a string, so both this setter and its getter must use string
     * access for the key.
     */
    public static void setTaskCount(String count) {
        get().edit().putString(TaskCount, count).commit();
    }

    public static String getTaskCount() {
        return get().getString(TaskCount, "");
    }

    public static void setTaskFlag(String flag) {
        get().edit().putString(TaskCompleteFlag, flag).commit();
    }

    /**
     * This string getter defaults to "0" rather than "", unlike the other string getters.
     */
    public static String getTaskFlag() {
        return get().getString(TaskCompleteFlag, "0");
    }
}
