/*
 * Runs an EDI file through EdiTranslation in audit-validation mode and reports which structure
 * checks failed. validate_EDI sets up a new translator with the validation level, the message
 * structure, the EDI directory, the begin and end tags, the job parameters and the mapping number
 * stored earlier. It then runs the translator against the audit record and the file, and copies
 * each non-null structure error into the caller's ValidateResponse. setDOMMappingNumber must be
 * called before validate_EDI for its value to reach the translator.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.dbmanager.RootInterface;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.jc.jobmanager.ValidateResponse;
import be.obvovik.tools.Logging;

/** Validates an EDI file and reports the structure errors found */
public class AuditValidateHelper
{
    public static final String VERSION = "1.0.006 (27/05/2002)";
    /**
     * Stays -1 unless setDOMMappingNumber is called, and is read once on each validate_EDI call.
     */
    private int dommappingnumber=-1;
    public void setDOMMappingNumber(int number)
    {
        dommappingnumber = number;
    }     
    
    /** Validate an EDIFACT (or other EDI) file using a JC EDI directory and a message structure id
     * Parameters:
     * rresp = response of edi validation
     * edi_validatelevel = validation level, 0 selects level 400
     * jobrunprms = jobrun param
     * logging = logging
     */
    public int validate_EDI(
        ValidateResponse rresp,
        int edi_validatelevel,
        AuditRecord arec,
        JobRunPrms jobrunprms,
        Logging logging,
        String filename,
        String msgstruc,
        String edidir_from_param,
        String msgbegintag_from_param,
        String msgendtag_from_param
        )
    {
        // The job runner and the translator are created anew on each call, so no translation state
        // carries over from one validation to the next.
        JCJobRunner jobrunner = new JCJobRunner(jobrunprms);

        int returnvalue = 0;
        EdiConversionSummary convsummary = null;
        new EdiConversionSummary();

        RootInterface rootpointer = null;
        EdiTranslation editrans = new EdiTranslation(logging);
            editrans.validatelevel=edi_validatelevel;
            // Zero means no level was chosen: a call with 0 runs at level 400, while any other
            // value, such as 250, is used as given.
            if (edi_validatelevel == 0)
            {
                editrans.validatelevel=400;
            }
            editrans.setCheckFunctionalMsgGroups(true);
            editrans.setInputFileBufferSize(2000);
            editrans.processBetweenSegmentMappings(false);
            
            // All audit-validation settings are assigned before run() is invoked; assigning them
            // afterwards would have no effect on this run.
            editrans.isauditvalidate = true;
            editrans.auditvalidate_msgstruc = msgstruc;
            editrans.auditvalidate_edidir = edidir_from_param;
            editrans.auditvalidate_msgbegintag = msgbegintag_from_param;
            editrans.auditvalidate_msgendtag = msgendtag_from_param;
            editrans.auditvalidate_jobrunprms = jobrunprms;
            editrans.auditvalidate_dommappingnumber = this.dommappingnumber;
            convsummary = new EdiConversionSummary();
            // A CmdSleep instance is passed as the command argument that run() requires.
            CmdAbstract cmd = new CmdSleep();
            returnvalue = editrans.run
            (
                 arec, 
                 0,
                 convsummary,
                 filename,
                 jobrunner,
                 jobrunprms,
                 cmd
            );            
            // The four checks are independent, so one run can fill several error slots of the
            // response. Each error found is also printed to standard output.
            if (editrans.waserror_msgstruc != null)
            {
                rresp.set__edi_msgstructure_error(editrans.waserror_msgstruc);
                System.out.println("*************CONVERSION MSTRUC ERROR:"+ editrans.waserror_msgstruc.getAsString());
            }
            if (editrans.waserror_segstruc != null)
            {
                rresp.set__edi_segstructure_error(editrans.waserror_segstruc);
                System.out.println("*************CONVERSION SEGSTRUC ERROR:"+ editrans.waserror_segstruc.getAsString());            
            }
            if (editrans.waserror_segstruc_mandcond != null)
            {
                rresp.set__edi_segstructure_error_mandcond(editrans.waserror_segstruc_mandcond);
                System.out.println("*************CONVERSION SEGFIELDS ERROR:"+editrans.waserror_segstruc_mandcond.getAsString());            
            }
            if (editrans.waserror_elestruc != null)
            {
                rresp.set__edi_elestructure_error(editrans.waserror_elestruc);
                System.out.println("*************CONVERSION EDIDATA ERROR:"+ editrans.waserror_elestruc.getAsString());
            }
        
      return returnvalue;
      
    }

       
}
