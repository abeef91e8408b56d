package com.wellabex.carmarkets.app;

/**
 * 车载市场的应用类；Activity登记（registerActivity）与退出（exit）见cn.aldetra.base.App。
 */
public class App extends cn.aldetra.base.App {
}
