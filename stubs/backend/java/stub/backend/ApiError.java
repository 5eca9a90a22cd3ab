/*
 * Part of the stand-in for the app's backend (see ApiStubServer): an error that the server answers
 * with a 4xx status and an ApiResponse envelope {"errorCode": "<status>", "errorMessage": "..."}.
 */
package stub.backend;

final class ApiError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    final int status;

    ApiError(int status, String message) {
        super(message);
        this.status = status;
    }

    static ApiError badRequest(String message) {
        return new ApiError(400, message);
    }

    static ApiError unauthorized(String message) {
        return new ApiError(401, message);
    }

    static ApiError notFound(String message) {
        return new ApiError(404, message);
    }

    static ApiError conflict(String message) {
        return new ApiError(409, message);
    }
}
