package com.quavibex.apetamcor.util;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.quavibex.apetamcor.Apetamcor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class Helpers {

    /**
     * True when both fine and coarse location are granted to the app.
     */
    public static boolean checkLocationPermissions() {
        return EasyPermissions.hasPermissions(Apetamcor.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * PendingIntent flags for the app's notifications. FLAG_UPDATE_CURRENT puts the new extras in
     * an existing PendingIntent, and from API 31 a PendingIntent must also say FLAG_IMMUTABLE.
     */
    public static int getNotificationFlag() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }

    public static int getRandomNumber() {
        return new Random().nextInt(Integer.MAX_VALUE);
    }

    /**
     * Runs the runnable on the main thread after delay milliseconds.
     */
    public static void setTimeout(Runnable runnable, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
    }

    public static void setVibration(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
    }

    /**
     * Draws the drawable, vectors included, on a bitmap of its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Context context, @DrawableRes int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    // Day, month, year and time, e.g. "05/03/2024 17:30"
    public static String dateToString(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * How long ago the date was, in Spanish: "hace unos segundos" under a minute, then minutes,
     * hours, days, months and years, e.g. "hace 1 hora" or "hace 3 días".
     */
    public static String dateToTimeAgo(Date date) {
        long seconds = (new Date().getTime() - date.getTime()) / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        if (minutes < 1) {
            return "hace unos segundos";
        } else if (hours < 1) {
            return "hace " + minutes + (minutes == 1 ? " minuto" : " minutos");
        } else if (days < 1) {
            return "hace " + hours + (hours == 1 ? " hora" : " horas");
        } else if (days < 30) {
            return "hace " + days + (days == 1 ? " día" : " días");
        } else if (days < 365) {
            long months = days / 30;
            return "hace " + months + (months == 1 ? " mes" : " meses");
        }
        long years = days / 365;
        return "hace " + years + (years == 1 ? " año" : " años");
    }
}
