/*
 * Stand-in for xUtils' database exception: wraps what SQLite or reflection threw.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
