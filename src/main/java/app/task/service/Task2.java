/*
 * Unit of work that turns a parameter into a result; TaskService creates a new instance for each
 * request, sets service to itself, then calls execute.
 */
package app.task.service;

import java.io.IOException;
import java.sql.SQLException;

import org.json.JSONException;

public abstract class Task2<Param, Result, Helper>
{

    public Helper service;

    public abstract Result execute(Param param) throws IOException, IllegalAccessException, SQLException, JSONException;
}
