/*
 * Sends signing requests to an OASIS DSS-style SOAP signature service, either for a XAdES
 * signature over the SHA-1 hash of a local file or for a complete signed PDF. doRun picks the
 * operation from args[0], turns any exception into ERROR_EXCEPTION and returns the exit code,
 * which main hands to System.exit. Both operations build a SignRequest, choose the key by name
 * through a KeySelector in the optional inputs and request the ES-T signature form. They send the
 * request through the generated locator to the given URL and overwrite the output file with the
 * bytes returned. Messages go to a Logging instance when one is given, otherwise to standard
 * output.
 */
package be.obvovik.tools.esignws;

import be.fennoto.www.css._2007._03.SignatureServicePortType;
import be.fennoto.www.css._2007._03.SignatureServiceServiceLocator;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.security.MessageDigest;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.message.MessageElement;
import org.apache.axis.types.URI;
import org.w3.www._2000._09.xmldsig.DigestMethodType;
import org.w3.www._2000._09.xmldsig.KeyInfoType;

import schema.core._0._1.dss.tc.names.oasis.AnyType;
import schema.core._0._1.dss.tc.names.oasis.Base64Data;
import schema.core._0._1.dss.tc.names.oasis.DocumentHash;
import schema.core._0._1.dss.tc.names.oasis.DocumentType;
import schema.core._0._1.dss.tc.names.oasis.InputDocuments;
import schema.core._0._1.dss.tc.names.oasis.KeySelector;
import schema.core._0._1.dss.tc.names.oasis.SignRequest;
import schema.core._0._1.dss.tc.names.oasis.SignResponse;

/**
 * Calls the E-Sign Webservice to get a XADES signature or to sign a PDF.
 *
 */

public class EsignWS
{
  
  public final static String VERSION = "1.0.010 (18/11/2008)";

  /**
   * doRun returns 0 on success, ERROR_MANDATORY_PARAMETER_MISSING when there are no arguments and
   * ERROR_EXCEPTION when an operation throws.
   */
  public final static int ERROR_MANDATORY_PARAMETER_MISSING = -1;
  public final static int ERROR_RUNNING_COMMSSCRIPT = -3;
  public final static int ERROR_LOADING_INPUTFILE = -2;
  public final static int ERROR_EXCEPTION = -2000;


  public static int doRun(String[] args)
  {
    System.out.println("Get XADES from E-Signing "+VERSION);

    int exitcode = 0;
    
    // Arguments are positional. getXADES takes input file, key name, URL, reference URI and output
    // file in args[1] to args[5], and signPDF takes input PDF, output PDF, key name and URL in
    // args[1] to args[4]. Too few arguments throw an index exception, which ends as
    // ERROR_EXCEPTION, and a first argument matching neither action leaves the exit code at 0.
    if(args != null && args.length > 0)
    {
      try
      {
        if("getXADES".equals(args[0]))
        {
          exitcode = getXADESScript(args[1],
                                args[2],
                                args[3],
                                args[4],
                                args[5]);
        }
        if("signPDF".equals(args[0]))
        {
          exitcode = signPDF(args[1],
                             args[2],
                             args[3],
                             args[4]);
        }
      }
      catch(ServiceException e)
      {
        e.printStackTrace();
        exitcode = ERROR_EXCEPTION;
      }
      catch(IOException e)
      {
        e.printStackTrace();
        exitcode = ERROR_EXCEPTION;
      }
      catch(Exception e)
      {
        // All three handlers print the stack trace and give the same code, so a caller cannot tell
        // a service failure from an I/O failure by the exit code.
        e.printStackTrace();
        exitcode = ERROR_EXCEPTION;
      }
    }
    else
    {
      printSyntax();
      exitcode = ERROR_MANDATORY_PARAMETER_MISSING;
    }

    System.out.println("Exitcode="+exitcode);
    return exitcode;
  }

  public static void main(String[] args) throws ServiceException, IOException
  {
    // doRun catches every exception itself, so the process exit status is always the code doRun
    // chose.
    System.exit(doRun(args));
  }
  
  private static void printSyntax()
  {
    System.out.println("Syntax: java be.obvovik.tools.esign.EsignWS");
    // getXADES
    System.out.println("\nFor retrieving XADES signature using Esigning");
    System.out.println("parameters: -action run -type getXADES -file <file_to_sign> -keyname <friendly name of private key> -url <url to e-signingwsdl> -reffile <reffile into xades> -xadesfilename <outputfile>");
    // signPDF
    System.out.println("");
    System.out.println("\nFor signing PDF using ESigning");
    System.out.println("parameters: -action run -type signPDF -pdfin <pdf2sign> -pdfout <signedpdf> -keyname <friendly name of private key> -url <url to e-signingwsdl>");
    
    System.out.println();
  }
  
  public static int getXADESScript(String inputfilename, 
                                   String keyname,
                                   String url,
                                   String reffile,
                                   String xadesfilename) throws Exception
  {
    // Passing null for the Logging sends messages from the overload below to standard output.
    return getXADESScript(inputfilename, 
                          keyname,
                          url,
                          reffile,
                          xadesfilename,
                          null);
  }
  
  public static int getXADESScript(String inputfilename, 
                             String keyname,
                             String url,
                             String reffile,
                             String xadesfilename,
                             Logging log) throws Exception
  {
    log(log, "Get XADES Script from E-Signing "+VERSION);
    
    SignRequest request = new SignRequest();
    FileInputStream in=null;
    try
    {
      in = new FileInputStream(inputfilename);
      // Only the digest goes to the service, not the file contents; the file is streamed through
      // SHA-1 in 1024-byte chunks until read returns -1.
      MessageDigest md = MessageDigest.getInstance("SHA1");
      byte[] buffer = new byte[1024];
      int r;
      
      while ((r = in.read(buffer)) >= 0)
      {
        md.update(buffer,0,r);
      }
      byte[] digest = md.digest();
      in.close();
      DocumentHash documentHash = new DocumentHash();
      documentHash.setDigestMethod(new DigestMethodType());
      // This algorithm URI must name the same digest as the MessageDigest above, otherwise the
      // service would sign a hash it misreads.
      documentHash.getDigestMethod().setAlgorithm(new URI("http://www.w3.org/2000/09/xmldsig#sha1"));
      documentHash.setDigestValue(digest);
      // The reference URI goes into the signature as the reference for the hashed document;
      // reffile must be valid URI syntax, or the constructor throws before anything is sent.
      documentHash.setRefURI(new URI(reffile));
      request.setInputDocuments(new InputDocuments());
      request.getInputDocuments().setDocumentHash(documentHash);
      KeyInfoType keyInfo = new KeyInfoType();
      keyInfo.setKeyName(keyname);
      KeySelector keySelector = new KeySelector();
      keySelector.setKeyInfo(keyInfo);
      // The KeySelector is wrapped in a MessageElement under its own XML type so that it can
      // travel in the untyped optional inputs next to the signature form.
      MessageElement element = new MessageElement(KeySelector.getTypeDesc().getXmlType(), keySelector);
      // Requests the ES-T AdES form, a signature with a time-stamp.
      MessageElement signatureForm = new MessageElement(new QName("urn:oasis:names:tc:dss:1.0:profiles:AdES:schema#", "SignatureForm"), "urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-T");
      request.setOptionalInputs(new AnyType(new MessageElement[]
      { element, signatureForm
      }));
      SignatureServiceServiceLocator locator = new SignatureServiceServiceLocator();
      SignatureServicePortType portType = locator.getSignatureServiceSoapPort(new URL(url));
      SignResponse response = portType.sign(request);
      log(log, "Get XADES Script from E-Signing "+VERSION);
      log(log, "Major Webservice result: "+response.getResult().getResultMajor());
      log(log, "Minor Webservice result: "+response.getResult().getResultMinor());

      // With no signature object, the service's result message becomes the exception text, and the
      // output file is not touched.
      if(response.getSignatureObject() == null)
      {        
        throw new Exception(response.getResult().getResultMessage().get_value());
      }
      
      response.getSignatureObject().getSignaturePtr().getWhichDocument();
      byte[] xades = null;
      // Each optional output is read as a DocumentType, and each iteration overwrites xades, so
      // only the last output's Base64XML is written.
      MessageElement[] elements = response.getOptionalOutputs().get_any();
      for (int i = 0; i < elements.length; i++)
      {
       DocumentType documentType = (DocumentType) elements[i].getValueAsType(DocumentType.getTypeDesc().getXmlType());
       xades = documentType.getBase64XML();
      }
      // Deleting first and then appending makes this a full overwrite of any earlier output file.
      FileTools.deleteFile(xadesfilename);
      FileTools.appendBytesToFile(xadesfilename, xades);

    }
    finally
    {
      // This second close covers exceptions thrown before the explicit close after hashing;
      // closing an already closed FileInputStream has no effect.
      try{if(in != null) in.close();}catch(IOException e){log(log, "Cannot close FileInputStream : '" + inputfilename + "' " + e.getMessage()); e.printStackTrace();}
    } // end try/catch/finally
    
    // Success is always 0, because failures leave this method as exceptions.
    return(0);
  }
  
  public static int signPDF(String pdfFileName,
                            String signedPdfFileName,
                            String keyname,
                            String url) throws ServiceException, IOException
  {
    return(signPDF(pdfFileName, 
                   signedPdfFileName,
                   keyname,
                   url,
                   null));
  }                            
  
  public static int signPDF(String pdfFileName,
                            String signedPdfFileName,
                            String keyname,
                            String url,
                            Logging log) throws ServiceException, IOException
  {
    log(log, "Starting PDF signing via E-Signing "+VERSION);
    SignRequest signRequest = new SignRequest();
    
    FileInputStream fin=null;
    try
    {
      signRequest.setInputDocuments(new InputDocuments());
      DocumentType myDocumentType = new DocumentType();
      fin = new FileInputStream(pdfFileName);
      int bytesread = 0;
      // The whole PDF is read into memory in 4000-byte chunks, because it is sent inline as Base64
      // data.
      byte[] buff = new byte[4000];
      ByteArrayOutputStream bout = new ByteArrayOutputStream();

      while((bytesread = fin.read(buff)) > -1)
      {
        bout.write(buff,0,bytesread);
      }

      Base64Data myBase64Data = new Base64Data();
      myBase64Data.set_value(bout.toByteArray());
      myBase64Data.setMimeType("application/pdf");
      myDocumentType.setBase64Data(myBase64Data);
    
      signRequest.getInputDocuments().setDocument(myDocumentType);
      KeyInfoType keyInfo = new KeyInfoType();
      log(log, "Using Certificate with friendly name "+keyname);
      keyInfo.setKeyName(keyname);
      KeySelector keySelector = new KeySelector();
      keySelector.setKeyInfo(keyInfo);
      MessageElement element = new MessageElement(KeySelector.getTypeDesc().getXmlType(), keySelector);
      MessageElement signatureForm = new MessageElement(new QName("urn:oasis:names:tc:dss:1.0:profiles:AdES:schema#", "SignatureForm"), "urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-T");
      // This SignatureType entry is the only optional input that getXADESScript does not send, and
      // it asks for a signed PDF rather than a XAdES document.
      MessageElement signatureType = new MessageElement(new QName("urn:oasis:names:tc:dss:1.0:core:schema", "SignatureType"), "urn:ietf:rfc:3778");

      signRequest.setOptionalInputs(new AnyType(new MessageElement[]
      { element, signatureForm, signatureType
      }));

      SignatureServiceServiceLocator locator = new SignatureServiceServiceLocator();
      SignatureServicePortType portType = locator.getSignatureServiceSoapPort(new URL(url));
      SignResponse response = portType.sign(signRequest);

      log(log, "Major Webservice result: "+response.getResult().getResultMajor());
      log(log, "Minor Webservice result: "+response.getResult().getResultMinor());
      
      log(log, "Storing signed PDF at "+signedPdfFileName);
      FileTools.deleteFile(signedPdfFileName);
      // The signed PDF comes back as the Base64 signature value and replaces any existing file at
      // the output path.
      FileTools.appendBytesToFile(signedPdfFileName, response.getSignatureObject().getBase64Signature().get_value());
      
    }
    finally
    {
      try{if(fin != null) fin.close();}catch(IOException e){log(log, "Cannot close FileInputStream : '" + pdfFileName + "' " + e.getMessage()); e.printStackTrace();}
    } // end try/catch/finally

    return(0);
  }

  private static void log(Logging log, String stringToLog)
  {
    if(log != null)
    {
      // The same fixed arguments go with every message, so all messages from this class reach
      // Logging with one set of attributes and differ only in text.
      log.Log(7, 0, "DOMENG", 0, 0, 0, stringToLog, "", null);
    }
    else
    {
      System.out.println("EsignWS: "+stringToLog);
    }
  }
}
