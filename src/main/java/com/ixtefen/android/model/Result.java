/*
 * Represents an operation's outcome as either a Success carrying data or a Failure carrying an
 * error code, an exception and an extra string. The static factories build each variant. The
 * base-class accessors cast this to the variant they read, so callers must check isSucceed or
 * isFailed before calling them.
 */
package com.ixtefen.android.model;

import com.ixtefen.pay.android.GGErrorCode;

public abstract class Result<T> {

    public static <T> Result.Success<T> success(T data) {
        return new Result.Success<>(data);
    }

    /**
     * A null exception is replaced with an empty-message Exception, so getException on a Failure
     * built here is never null.
     */
    public static <T> Failure<T> failure(GGErrorCode code, Exception ex) {
        return new Failure<>(code,
                ex == null ? new Exception("") : ex);
    }

    public static <T> Failure<T> failure(GGErrorCode code, String errorStr) {
        return failure(code, new Exception(errorStr));
    }

    /**
     * The only factory that sets extra info; Failures from the other factories carry an empty
     * string instead.
     */
    public static <T> Failure<T> failure(GGErrorCode code, String errorStr, String jsonObj) {
        return new Failure<T>(code, new Exception(errorStr), jsonObj);
    }

    public abstract boolean isSucceed();

    public abstract boolean isFailed();

    /**
     * Valid only on a Success; on a Failure the cast throws ClassCastException.
     */
    public T unwrap() {
        return ((Success<T>) this).data;
    }

    /**
     * Valid only on a Failure, as are the next two accessors; on a Success the cast throws
     * ClassCastException.
     */
    public Exception getException() {
        return ((Failure<T>) this).error;
    }

    public GGErrorCode getErrorCode() {
        return ((Failure<T>) this).errorCode;
    }

    public String getExtraErrorInfo() {
        return ((Failure<T>) this).extra;
    }

    public static class Success<T> extends Result<T> {
        public T data;

        public Success(T data) {
            this.data = data;
        }

        @Override
        public boolean isSucceed() {
            return true;
        }

        @Override
        public boolean isFailed() {
            return false;
        }

    }

    public static class Failure<T> extends Result<T> {
        public final Exception error;

        public final GGErrorCode errorCode;

        public final String extra;

        public Failure(GGErrorCode errorCode, Exception error) {
            this.errorCode = errorCode;
            this.error = error;
            // Defaults to an empty string rather than null, so getExtraErrorInfo needs no null
            // check for this constructor.
            this.extra = "";
        }

        public Failure(GGErrorCode errorCode, Exception error, String extra) {
            this.errorCode = errorCode;
            this.error = error;
            this.extra = extra;
        }

        @Override
        public boolean isSucceed() {
            return false;
        }

        @Override
        public boolean isFailed() {
            return true;
        }
    }
}
