package com.yy.mobile.util.log.logger.printer;

/** Makes the printer a logger writes through. */
public interface IPrinterFactory {

    IPrinter getPrinter();
}
