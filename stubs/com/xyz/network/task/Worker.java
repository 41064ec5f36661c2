/*
 * A small working replacement for the in-house task library's Worker, which no registry serves:
 * one unit of work that TaskManager runs on its background thread.
 */
package com.xyz.network.task;

public abstract class Worker {

    public abstract void work();
}
