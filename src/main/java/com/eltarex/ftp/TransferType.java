/*
 * The transfer types that the TYPE command can set on a session.
 */
package com.eltarex.ftp;

/**
 * 数据传输类型
 *
 */
public enum TransferType {
    ASCII, EBCDIC, binary
}
