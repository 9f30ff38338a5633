package com.belmetix.mobile.webview.cpi;

/**
 * Stand-in for the belmetix ad SDK's environment enum (the SDK is not available). The file keeps
 * the binary name the project's code imports.
 */
public enum PflexCPIManager$PflxEnvironment {
	DevelopmentEnvironment, BuildtestEnvironment, StagingEnvironment, PreproductionEnvironment, ProductionEnvironment
}
