package com.fenvozo.stovelog.model.data;

/**
 * The id_engine part of an Event. Nothing sets it, so it stays null and is left out of the JSON.
 */
public class IDEngine {
}
