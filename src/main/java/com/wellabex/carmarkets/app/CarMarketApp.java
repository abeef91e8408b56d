package com.wellabex.carmarkets.app;

/**
 * 清单中声明的应用类（android:name）。
 */
public class CarMarketApp extends App {
}
