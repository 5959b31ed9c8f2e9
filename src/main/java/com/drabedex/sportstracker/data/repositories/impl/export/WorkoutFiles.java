/*
 * Wraps a list of workout file descriptions so the list can be passed as one parcelable object.
 * The constructor stores the caller's list itself, so later changes by the caller show through.
 * Annotated-field handling is switched on for that list.
 */
package com.drabedex.sportstracker.data.repositories.impl.export;

import com.drabedex.database.ClassCreator;
import com.drabedex.sportstracker.core.data.importer.WorkoutFileInfo;
import com.drabedex.utils.system.android.parcelable.BaseParcelable;

import com.drabedex.utils.system.android.parcelable.ParcelField;

import java.util.ArrayList;
import java.util.List;

public class WorkoutFiles extends BaseParcelable
{
  public static final ClassCreator CREATOR = new ClassCreator(WorkoutFiles.class);

  @ParcelField
  public final List<WorkoutFileInfo> files;

  public WorkoutFiles(ArrayList<WorkoutFileInfo> files)
  {
    this.files = files;
  }

  @Override
  public final boolean usesAnnotatedFields()
  {
    return true;
  }
}
