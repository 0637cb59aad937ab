<?xml version="1.0" encoding="UTF-8"?>
<!-- CommsClient script, JMS: puts each file matching $mask from $outdir on queue $queue through
     ActiveMQ's JNDI factory, then takes the queue's messages into the settings' persist folder.
     Run from 001_be: CommsClient -action run -script conf/comms/jms.xsl -cfg conf/comms/jms.cfg.xml -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:jms="be.obvovik.comms.client.jms.XSLTPluginJMS" extension-element-prefixes="jms">
  <xsl:param name="url" select="'tcp://127.0.0.1:61616'"/>
  <xsl:param name="user" select="'jmsuser'"/>
  <xsl:param name="pwd" select="'secret'"/>
  <xsl:param name="queue" select="'dynamicQueues/orders'"/>
  <xsl:param name="outdir" select="'conf/comms/out'"/>
  <xsl:param name="mask" select="'*.edi'"/>
  <xsl:template match="/">
    <jms:connect host="$url" user="$user" pwd="$pwd" usejndi="true"
        initialcontextfactory="org.apache.activemq.jndi.ActiveMQInitialContextFactory"
        connectionfactory="QueueConnectionFactory"/>
    <jms:put location="$outdir" mask="$mask" remotelocation="$queue"/>
    <jms:get location="$queue" timeout="1000"/>
    <jms:disconnect/>
  </xsl:template>
</xsl:stylesheet>
