/*
 * Shows an error report screen: the launching intent's EXTRA_ERROR_TEXT string goes into the error
 * log text view, and the refresh and contact buttons get click listeners built around this
 * activity. Both intent extras are read through Kotlin Lazy holders created in the constructor, so
 * getIntent is only called once a value is first requested. onCreate must run before binding is
 * used, and its later reads of binding throw if the field is unassigned.
 */
package com.dravador.musicat.ui.error;

import app.dialog.ClickHandler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.bus.ClickActionListener;

import app.databinding.ErrorLogLayoutBinding;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Lazy;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import kotlin.LazyKt;

public final class ErrorReportActivity extends FragmentActivity {
    public static final int DEFAULT_VALUE;
    public ErrorLogLayoutBinding binding;
    public final Lazy intentLazy;
    public final Lazy errorTextLazy;

    static {
        DEFAULT_VALUE = 0;
    }

    public ErrorReportActivity() {
        // Deferred reader for the parcelable EXTRA_INTENT extra; the 0 passed to Lambda is its
        // arity, matching Function0.
        final class IntentReader extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                return (Intent) ErrorReportActivity.this.getIntent().getParcelableExtra("EXTRA_INTENT");
            }

            public IntentReader() {
                super(0);
            }
        }
        this.intentLazy = LazyKt.lazy(new IntentReader());
        // Deferred reader for the EXTRA_ERROR_TEXT string; it yields null when the launching
        // intent lacks that extra.
        final class ErrorTextReader extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                return ErrorReportActivity.this.getIntent().getStringExtra("EXTRA_ERROR_TEXT");
            }

            public ErrorTextReader() {
                super(0);
            }
        }
        this.errorTextLazy = LazyKt.lazy(new ErrorTextReader());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dravador.musicat.R.layout.activity_error_report);
        // Looks at what setContentView placed under android.R.id.content: with exactly one child
        // that child is bound, otherwise the first of all children is bound.
        ViewGroup content = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        int childCount = content.getChildCount();
        int addedCount = childCount + 0;
        ViewDataBinding viewDataBinding;
        if (addedCount == 1) {
            View child = content.getChildAt(childCount - 1);
            viewDataBinding = DataBindingUtil.bind(child);
        } else {
            View[] children = new View[addedCount];
            for (int index = 0; index < addedCount; index++) {
                children[index] = content.getChildAt(index + 0);
            }
            viewDataBinding = DataBindingUtil.bind(children[0]);
        }
        // Throws if DataBindingUtil could not produce a binding for the inflated view.
        Intrinsics.checkNotNullExpressionValue(viewDataBinding, "setContentView(this, R.l\u2026ut.activity_error_report)");
        (this.binding = (ErrorLogLayoutBinding) viewDataBinding).tvErrorLog.setText((String) errorTextLazy.getValue());

        // The error text is already shown at this point; the null check guards the listener setup
        // that follows.
        ErrorLogLayoutBinding e = this.binding;
        if (e == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The refresh button gets a ClickHandler and the contact button below a
        // ClickActionListener, each holding this activity.
        e.btnRefresh.setOnClickListener(new ClickHandler(this));

        ErrorLogLayoutBinding f_ = this.binding;
        if (f_ == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        f_.btnContact.setOnClickListener(new ClickActionListener(this));
    }

}
