// Stand-in for the HTTP library shipped inside the instant-messaging SDK (com.sea_monster), which
// can't be had: only the types BaseApiActivity names. Nothing sends requests through it.
package com.sea_monster.exception;

public class BaseException extends Exception {
}
