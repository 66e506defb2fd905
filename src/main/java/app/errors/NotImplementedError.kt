package app.errors

// Represents use of an API that isn't implemented.
class NotImplementedError (message: String = "An operation is not implemented.") : Error(message)
