package com.fenvozo.stovelog.model.data;

/**
 * The id_engine part of an Event. Nothing fills it yet, so it is never written out.
 */
public class IDEngine {
}
