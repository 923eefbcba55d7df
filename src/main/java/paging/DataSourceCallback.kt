package paging

/**
 * The name the data source factories use for [ErrorHandlingDataSource.Callback].
 */
typealias DataSourceCallback = ErrorHandlingDataSource.Callback
