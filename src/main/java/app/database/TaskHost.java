package app.database;

/**
 * The service that runs the sync jobs, handed to the sync managers (TaskService.asHost()).
 */
public interface TaskHost {
}
