package com.ixbevan.workdog.view;

/**
 * Created by every ImageBaseAdapter; it offers its adapters nothing yet.
 */
public class ImageDisplayer {
}
